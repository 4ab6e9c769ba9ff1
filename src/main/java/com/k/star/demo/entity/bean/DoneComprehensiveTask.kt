/*
 * Holds three mutable strings: a prove value, a step id and text.
 */
package com.k.star.demo.entity.bean

class DoneComprehensiveTask(var prove: String, var stepId: String, var text: String)
