// Stand-in for Adapty's profile model (Adapty is not served): the access levels a user holds.
package com.adapty.models

class AdaptyProfile(val accessLevels: Map<String, AccessLevel>) {
    class AccessLevel(val isActive: Boolean)
}
