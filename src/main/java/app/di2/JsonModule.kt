package app.di2

/**
 * The module that provides the app's Moshi instance (see MoshiProvider).
 */
object JsonModule
