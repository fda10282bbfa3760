/*
 * Names the two network connection kinds, Wi-Fi and cellular.
 */
package com.renlenix.maldivesradioonlinefmam.util

enum class ConnectionType {
    Wifi, Cellular
}
