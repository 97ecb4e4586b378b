/*
 * Only two build types; a resource value matching neither has no constant.
 */
package com.ixtenix.felis.core.info

/**
 * The build type, from the felis_app_build_type resource (matched by upper-cased name).
 */
enum class AppBuildType {
    DEBUG,
    RELEASE
}
