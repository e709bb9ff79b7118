package taldevo

/** A provider of resolvers (as SamWithReceiverResolvers is). */
interface ResolverProvider
