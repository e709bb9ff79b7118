package app.login

/**
 * An address the login flow talks to.
 */
class Endpoint(val url: String)
