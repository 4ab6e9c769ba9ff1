/*
 * Mutable record of one task step, editable unless isEdit is cleared.
 */
package com.k.star.demo.entity.bean;

public class ComprehensiveItem {

    public boolean isEdit = true;
    public int proveType;
    public int sort;
    public String taskStep;
    public String demo;
    public String imagePath;
}
