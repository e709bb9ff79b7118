/*
 * Stores the supplied resolvers and calls createCache on the storage manager during construction.
 */
package taldevo

import storage.StorageManager

class SamWithReceiverResolvers(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<Any>,
) : ResolverProvider {
    private val resolvers = samWithReceiverResolvers

    init {
        storageManager.createCache()
    }
}
