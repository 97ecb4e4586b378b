// Stand-in for the Xiaomi game-center SDK's login callback (com.xiaomi.gamecenter.sdk), which no
// registry serves. The app's code only passes it along; the stand-in SDK never signs in.
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {
}
