/*
 * Event carrying a free-form type string alongside a nested Type enum.
 */
package io.mtc.base.common.entity

class UserEvent(var type: String) {
    enum class Type {
        EXIT,
        LOGIN,
        REFRESH_TOKEN
    }
}
