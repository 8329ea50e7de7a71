/*
 * EventBus event that carries a flag and, in file, the APK to install.
 */
package com.galdaria.game.uitls

class InstallEvent(val flag: String?) {
    var file: Any? = null
}
