package com.k.star.demo.ui.activity

/**
 * The type is the numeric status code. The default of 99 equals NOT_APPLIED.
 */
enum class TaskStatus(var type: Int=99) {
    APPLY(0),//待申请
    UPLOAD(1),//待提交
    DONE(2),//已完成
    DISPUTE(3),//已释疑
    TIMEOUT(4),//已超时
    NOT_APPLIED(99),//未申请
}
