package ixderen.read.lib_common.view;

/**
 * Told by NovelDragView whether the dragged view is over its target range.
 */
public interface FallRangeListener {

    void onTouchStart();

    void fallRange();

    void fallRange(int index);

    void noFallRange();
}
