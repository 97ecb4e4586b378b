package com.ixtenix.engine.filemanager

/**
 * The engine's file calls (storing and sharing files).
 */
interface FileManagerBinding
