package com.quavavo.o2o.model;

/** A picked image file (the profile screen keeps a list of them). */
public class FileImage {
}
