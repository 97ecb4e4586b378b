package com.ixtenix.engine

/**
 * Marks the activity that hosts the engine for the older engine plugins; MainActivityComponent
 * receives the activity under this type besides EngineBinding.
 */
interface LegacyEngineBinding
