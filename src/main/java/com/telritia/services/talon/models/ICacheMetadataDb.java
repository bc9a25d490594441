/*
 * Declares storage for cache metadata entries keyed by a data name, with add, update, lookup, a
 * full clear and a separate cleanup operation.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.CacheMetadata;

public interface ICacheMetadataDb {

	long addCacheMetadata(CacheMetadata cacheMetadata);

	long updateCacheMetadata(CacheMetadata cacheMetadata);

	CacheMetadata fetchCacheMetadata(String dataName);

	void clear();

	void cleanup();

}
