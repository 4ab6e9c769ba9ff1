package com.k.star.demo.entity.bean

/**
 * The constructor parameters shadow the properties, so init copies them into these mutable fields.
 */
class DoneComprehensiveTask(prove: String, stepId: String,  text: String) {
    var prove = ""
    var stepId = ""
    var text = ""

    init {
        this.prove = prove
        this.stepId = stepId
        this.text = text
    }
}
