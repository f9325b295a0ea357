/** Stand-in for the Baidu search SDK's SearchResult: the outcome code every search result carries. */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND,
		/** The keyword is not found here but in other cities (the stand-in's one list never gives it). */
		AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
