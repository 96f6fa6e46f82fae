/*
 * One comment: only the type of a list that nothing fills yet.
 */
package com.evranor.makefriends.bean;

public class CommentBean {
}
