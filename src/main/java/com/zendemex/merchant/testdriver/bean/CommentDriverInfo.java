/*
 * Serializable holder for one review's text, user score and two status strings, all public and
 * kept as plain text.
 */
package com.zendemex.merchant.testdriver.bean;

import java.io.Serializable;

/**
 * Description:评论详情实体
 */
public class CommentDriverInfo implements Serializable{
    public String content;
    public String userscore;
    public String state;
    public String sstate;

}
