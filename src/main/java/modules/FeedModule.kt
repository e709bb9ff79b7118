package modules

/** One module of the feed's showcase page: the custom page's module with its posts. */
typealias FeedModule = model.ModuleData
