package com.ixtenix.felis.largescreen.api

/** Posture of a foldable device. */
enum class FoldState {
    OPENED,
    CLOSED
}
