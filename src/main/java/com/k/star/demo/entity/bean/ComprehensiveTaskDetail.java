/*
 * Gathers a comprehensive task's header fields and the per-step entries a screen works through.
 * Each step carries its instruction, a sample image and both proofs.
 */
package com.k.star.demo.entity.bean;

import java.util.List;

/**
 * A comprehensive task with this user's applyStatus and its steps in list.
 */
public class ComprehensiveTaskDetail {
    public String id;
    public String title;
    public String content;
    public String price;
    public String taskDictId;
    public int applyStatus;
    public List<Detail> list;

    /**
     * One step: type 0 asks for a text proof, 1 for an image proof. proveImg is the stored proof,
     * uploadProve the one the user has just uploaded or typed.
     */
    public static class Detail {
        public String stepId;
        /**
         * sort is a string, so comparing it directly orders as text, e.g. "10" before "2".
         */
        public String sort;
        public String taskStep;
        public String imgUrl;
        public String proveImg;
        public String uploadProve;
        /**
         * Decides whether uploadProve holds typed text or an uploaded image.
         */
        public int type;
    }
}
