package com.zendemex.merchant.server;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * One area of the backend (shop, drive, sale, ...): registers the paths of its module with the server.
 * A new area is one class of this package named in MerchantServer's area list.
 */
public interface Area {

	/** Adds this area's paths with {@link MerchantServer#handle(String, RequestHandler)}. */
	void register(MerchantServer server);
}
