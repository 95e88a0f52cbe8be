package com.ixderen.read.noveltells.bean;

import java.io.Serializable;

/**
 * Element type of StroreBookcLable.Book.tag. No code reads a tag's content. Serializable because
 * books travel in fragment arguments.
 */
public class BaseTag implements Serializable {
}
