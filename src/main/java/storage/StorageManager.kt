package storage

/** Makes the caches of the objects that use it. */
interface StorageManager {
    fun createCache()
}
