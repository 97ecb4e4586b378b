package com.ixtenix.engine.userstate

/**
 * The engine's user state calls (deleting the user's data).
 */
interface UserStateBinding
