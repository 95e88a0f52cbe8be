package ixderen.read.lib_common.view;

/**
 * A target rectangle for NovelDragView, in screen coordinates.
 */
public class MatchParam {

    public float startX;

    public float endX;

    public float startY;

    public float endY;
}
