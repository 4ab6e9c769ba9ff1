/*
 * Maps each task kind to a fixed string code held in type.
 */
package com.k.star.demo.entity.bean

enum class TaskType( var type: String = "") {
    WECHAT("10006"),
    COMPLEX("10007"),
}
