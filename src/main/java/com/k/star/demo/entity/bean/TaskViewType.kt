/*
 * Pairs a drawable resource id with a type string, both mutable.
 */
package com.k.star.demo.entity.bean

class TaskViewType( var drawableId:Int = 0, var type:String = "") {
}
