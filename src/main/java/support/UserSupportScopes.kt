package support

/** The user support ServiceFactory builds for an activity, under the name it imports. */
typealias UserSupportScopes = com.ixtenix.felis.usersupport.UserSupportImpl
