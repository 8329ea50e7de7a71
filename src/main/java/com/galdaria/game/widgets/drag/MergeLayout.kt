/*
 * Shows a four-column grid of twelve rounded slot backgrounds with one draggable item view stacked
 * over each, and lets the user drag the items with a ViewDragHelper. A drag starts in
 * tryCaptureView and is clamped inside the layout. It ends in onViewReleased, which either drops
 * the item on another grid cell or hands its DraggableInfo to a registered outside target, and the
 * dragged view goes back to its slot. Dropping on another cell merges, swaps or moves data between
 * the two items and reports a result code to mergeLayoutListener. Nothing is positioned until
 * setOffsets supplies the vertical band the grid occupies.
 */
package com.galdaria.game.widgets.drag

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.customview.widget.ViewDragHelper
import com.galdaria.game.bean.ProductInfoBean
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.nq.R
import com.noober.background.drawable.DrawableCreator

class MergeLayout : ViewGroup {

    /**
     * Height of the band from setOffsets; onMeasure spreads the rows over this rather than over
     * the measured height.
     */
    private var layoutHeight = 0
    /**
     * Gaps are computed in onMeasure and read by onLayout, so each layout pass relies on the
     * measure pass before it.
     */
    private var columnGap = 0
    private var rowGap = 0
    /**
     * Item edge length in dp, converted to pixels in onMeasure; twelve items in four columns make
     * three rows.
     */
    private val itemSize = 67f
    private val itemCount = 12
    private val columnCount = 4

    /**
     * Item views in slot order; a position in this list equals the index stored in that item's
     * DraggableInfo, which findDropIndex and exchangeItems rely on.
     */
    private var items: MutableList<DraggableView> = mutableListOf()
    /**
     * Grid cell rectangles in this layout's coordinates, rebuilt on each onLayout and used as drop
     * targets.
     */
    private var itemRects: MutableList<Rect> = mutableListOf()
    private lateinit var viewDragHelper: ViewDragHelper
    /**
     * Last captured view, used to slide or snap it back after release.
     */
    private var draggedView: View? = null
    /**
     * True while a visible item is captured; it makes onTouchEvent keep the gesture.
     */
    private var dragging = false
    private var originLeft = 0
    private var originTop = 0
    var mergeLayoutListener: MergeLayoutListener? = null

    constructor(context: Context?) : super(context) {
        initViews(getContext())
    }

    /**
     * Every constructor builds the slots and items and creates viewDragHelper.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(getContext())
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(getContext())
    }

    /**
     * addView converts any other params through generateLayoutParams(p), so the FrameLayout params
     * set in initViews end up as MergeLayoutParams.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MergeLayoutParams
    }

    /**
     * Drives the settle animation started by settleCapturedViewAt: each frame moves the view a
     * step and invalidates again until it reaches its origin.
     */
    override fun computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            this.invalidate()
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MergeLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MergeLayoutParams(p)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return viewDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Returns early while offsetTopY is 0, so the grid stays unpositioned until setOffsets
        // gives a nonzero top.
        if (offsetTopY== 0){
            return
        }

        //按列数排成网格，每行的最后一列排完后换到下一行
        var top = 0
        val childNum = getChildCount()
        top =offsetTopY+rowGap

       // First pass walks all children in index order, and the slot containers come first and fill
       // the three rows. Example with an item size of 201 px and a columnGap of 55: index 5 is
       // column 1, so left = 201 + 55 * 2 = 311.
       for (index in 0 until childNum) {
            val left = (index % columnCount) * getChildAt(index).measuredWidth + columnGap * ((index % columnCount) + 1)

           getChildAt(index).layout(left,top,left + getChildAt(index).measuredWidth,top + getChildAt(index).measuredHeight)

            // (column + 1) / 4 equals 1 only for column 3, so top moves down one row after the
            // last column.
            if (((index % columnCount) + 1) / columnCount == 1) {
                top +=  getChildAt(index).measuredHeight+ rowGap
            }
        }
        // Second pass places each item again with the same formula, by its list position, so item
        // n sits exactly over slot n; it also records that cell rectangle.
        itemRects.clear()
        top =offsetTopY+rowGap
        for ((index,view) in items.withIndex()) {
              val left = (index % columnCount) * view.measuredWidth + columnGap * ((index % columnCount) + 1)
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight
            itemRects.add(Rect(left,top,right,bottom))
           view.layout(left,top,right,bottom)

           if (((index % columnCount) + 1) / columnCount == 1) {
               top +=  view.measuredHeight+ rowGap
           }
       }


    }

    /**
     * Example: a width of 1080 and an item size of 201 px give columnGap = (1080 - 804) / 5 = 55;
     * a layoutHeight of 900 gives rowGap = (900 - 603) / 4 = 74 with integer division.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = layoutHeight
        val itemSizePx = ResourceUtils.dp2px(context, itemSize)
        columnGap = (widthSize - itemSizePx * columnCount) / (columnCount + 1)
        rowGap = (heightSize - itemSizePx * (itemCount / columnCount)) / (itemCount / columnCount + 1)
        val itemSpec = MeasureSpec.makeMeasureSpec(ResourceUtils.dp2px(context, itemSize), MeasureSpec.EXACTLY);
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            // Every child, slot or item, is forced to the exact item size whatever its own layout
            // params say.
            childView.measure(itemSpec, itemSpec);
        }
        // Reports this layout's own size from the incoming specs; the child sizes were already set
        // above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The helper sees every event; returning true while dragging keeps the rest of the gesture
     * coming here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewDragHelper.processTouchEvent(event)
        if (dragging) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MergeLayoutParams(context, attrs)
    }

    var offsetTopY = 0
    var offsetBottomY = 0
    /**
     * Sets the vertical band for the grid: rows start at top plus rowGap, and the gaps are spread
     * over bottom - top. offsetBottomY is only stored.
     */
    fun setOffsets(top: Int, bottom: Int) {
        offsetTopY = top
        offsetBottomY = bottom
        layoutHeight = bottom - top
        requestLayout()
    }
    
    
    
    /**
     * Slots are added before items, so children 0 to 11 are slot containers and 12 to 23 are
     * items, and the later children draw on top. Each item starts with drawable v_1, level "0",
     * money "0" and show false.
     */
    private fun initViews(context: Context) {
        viewDragHelper = ViewDragHelper.create(this, MergeDragCallback())
        //先添加背景格子，再在上层添加可拖拽的View
        for (index in 0 until itemCount) {
            val slotContainer = FrameLayout(context)
            slotContainer.addView(createSlotView(context))
            addView(slotContainer)
        }

        for (index in 0 until itemCount) {
            val draggableInfo = DraggableInfo(index, R.drawable.v_1, "0", "0",false)
            val view = DraggableView.createView(context,draggableInfo)
            view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            items.add(view)
            addView(view)
        }
    }
    
    
    
    private fun createSlotView(context: Context): View {
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val slotView = View(context).apply {
            this.layoutParams = layoutParams
            background = createSlotBackground(context)
        }
        return slotView
    }


     private var dragIndex = -1

    /**
     * Indices are positions in items, 0 to 11; an index outside that range throws
     * IndexOutOfBoundsException.
     */
    fun activateItems(fromIndex: Int, toIndex: Int){
        items[fromIndex].activate()
        items[toIndex].activate()
    }

    /**
     * Used for a merge: the dragged view snaps back to its origin and the dragged item is
     * deactivated; the target item is deactivated as well.
     */
    fun restoreItems(fromIndex: Int, toIndex: Int){
        val fromItem=items[fromIndex]
        val toItem=items[toIndex]
        resetView(fromItem)
        toItem.deactivate()
    }

    fun bindProducts(animals: List<ProductInfoBean>) {
        animals.forEach {
            bindProduct(it)
        }
    }

    /**
     * position is 1-based, and a null position or anything outside 1 to 12 is skipped. For
     * example, position 3 with number 5 updates items[2] with the drawable named v_5 and level
     * "5".
     */
    fun bindProduct(animal: ProductInfoBean) {
        animal.position?.let { j ->
            if (j in 1..items.size) {
                items[j - 1].update( true,
                    ResourceUtils.getDrawableId(items[j - 1].context, "v_" + animal.number),
                    "" + animal.number, animal.income)
            }
        }
    }

    /**
     * Moves the view back by offsetting it by the difference from its captured origin, without
     * waiting for a layout pass.
     */
    private fun restoreDraggedView() {
        draggedView?.apply {
            offsetLeftAndRight(originLeft - left)
            offsetTopAndBottom(originTop - top)
        }
    }

    fun resetItem(index: Int){
        items[index].deactivate()
    }

    fun resetAll(){
        for (item in items){
            item.deactivate()
        }
    }


    /**
     * Unlike bindProduct, index is 0-based and is not range-checked.
     */
    fun bindProductAt(index: Int,product: ProductInfoBean) {
            items[index].update( true,
                ResourceUtils.getDrawableId(context, "v_" + product.number),
                "" + product.number, product.income)
    }

    inner class MergeDragCallback : ViewDragHelper.Callback() {
        /**
         * Keeps the dragged view inside the layout horizontally; with a width of 1080 and a 201 px
         * item, left is held between 0 and 879.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            val finalLeft: Int = when {
                left <= 0 -> {
                    0
                }
                left >= this@MergeLayout.measuredWidth - child.measuredWidth -> {
                    this@MergeLayout.measuredWidth - child.measuredWidth
                }
                else -> {
                    left
                }
            }
            return finalLeft
        }

        /**
         * Same clamp vertically, against the full measured height, not only the offset band.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            val finalTop: Int = when {
                top <= 0 -> 0

                top >= this@MergeLayout.measuredHeight - child.measuredHeight -> {
                    this@MergeLayout.measuredHeight - child.measuredHeight
                }

                else -> {
                    top
                }
            }
            return finalTop
        }

        /**
         * Records where the view started so that restoreDraggedView and settleCapturedViewAt can
         * return it there.
         */
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            super.onViewCaptured(capturedChild, activePointerId)
            originLeft = capturedChild.left
            originTop = capturedChild.top
            draggedView = capturedChild
        }

        /**
         * Checks the drop in order: another grid cell first, then outside targets. Whether a
         * target is hit or nothing is hit, the view is animated back to its origin.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val droppedRect = Rect(
                releasedChild.left,
                releasedChild.top,
                releasedChild.right,
                releasedChild.bottom
            )
            // dragIndex still holds the captured item's index here; it is cleared only after
            // handleDrop returns.
            val targetIndex = findDropIndex(droppedRect, dragIndex)
            if (targetIndex != -1) {
                handleDrop(items[dragIndex], items[targetIndex])
            } else if (notifyTargetHit(droppedRect)) {
                viewDragHelper.settleCapturedViewAt(originLeft, originTop)
                invalidate()
            } else {
                viewDragHelper.settleCapturedViewAt(originLeft, originTop)
                invalidate()
            }
            dragging = false
            dragIndex = -1
        }

        /**
         * Only a visible DraggableView can be captured; dragIndex comes from the index stored in
         * its info.
         */
        override fun tryCaptureView(virtualChild: View, pointerId: Int): Boolean {
            dragging = virtualChild is DraggableView && virtualChild.visibility == View.VISIBLE
            dragIndex = (virtualChild as? DraggableView)?.draggableInfo!!.index
            return dragging
        }
    }

    private var targetRects = mutableMapOf<DraggableInfoListener, Rect>()
    private fun createSlotBackground(context: Context): Drawable {
        return DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(context, R.color.draggable_bg_color))
            .setCornersRadius(ResourceUtils.dp2px(context, 8f).toFloat()) // 圆角
            .build()
    }

    /**
     * The target must implement DraggableInfoListener; other views are ignored. Its rectangle is
     * taken in window coordinates at call time, so it does not follow later moves of the target,
     * and registering the same view again replaces its rectangle.
     */
    fun registerTarget(targetView: View) {
        if (targetView is DraggableInfoListener) {
                intArrayOf(0, 0).apply {
                    targetView.getLocationInWindow(this)
                    Rect(this[0], this[1], this[0]+targetView.width, this[1] + targetView.height).also {
                        Log.e("tag","regist view rect ="+it)
                        targetRects[targetView] = it
                    }
                }
        }
    }

    /**
     * Returns the first cell in slot order that overlaps the dropped rectangle and is not the
     * dragged item's own cell, or -1. When the view overlaps two cells the lower index wins, and
     * because Rect.intersects needs a real overlap, touching edges do not count.
     */
    private fun findDropIndex(targetRect: Rect, fromIndex: Int): Int {
        for ((toIndex, rect) in itemRects.withIndex()) {
            if (rectsIntersect(targetRect, rect) && fromIndex != items[toIndex].draggableInfo.index) {
                return toIndex
            }
        }
        return -1
    }

    /**
     * Only the first overlapping target, in the map's insertion order, receives the dragged item's
     * info.
     */
    private fun notifyTargetHit(droppedRect: Rect): Boolean {
        var hitConsumed = false
        // droppedRect is in this layout's coordinates and the target rects are in window ones.
        val origin = intArrayOf(0, 0).also { getLocationInWindow(it) }
        // The rectangle passed in is shifted in place; onViewReleased does not use it again
        // afterwards.
        droppedRect.offset(origin[0], origin[1])
        for ((target, rect) in targetRects) {
            if (rectsIntersect(droppedRect, rect)) {
                hitConsumed = true
                draggedView?.let {
                    target.onDraggableInfo((draggedView as DraggableView).draggableInfo)
                }
                break
            }
        }
        return hitConsumed
    }

    private fun rectsIntersect(rect1: Rect, rect2: Rect): Boolean {
        return Rect.intersects(rect2, rect1)
    }

    private fun resetView(draggableView: DraggableView?) {
        restoreDraggedView()
        draggableView?.apply {
            deactivate()
        }
    }

    /**
     * Chooses the outcome from the target cell. A shown target with the same levelNumber string
     * (for example "3" and "3") is a merge, a shown target with a different level is a swap, and a
     * target that is not shown is a move. Each case calls the listener with dragIndex and the
     * target index.
     */
    private fun handleDrop(fromItem: DraggableView?, toItem: DraggableView) {
        if (null==fromItem){
            return
        }
        // toInfo is copied before the cells change, so the target index passed to the listener
        // comes from the state at drop time.
        val toInfo = copyInfo(toItem.draggableInfo)
        val fromInfo = copyInfo(fromItem.draggableInfo)
        if (toItem.draggableInfo.show){
            if (fromItem.draggableInfo.levelNumber==toItem.draggableInfo.levelNumber){
                //当level相等的时候进行合并
                restoreItems(dragIndex,toInfo.index)
                mergeLayoutListener?.onItemDropped(dragIndex,toInfo.index,MergeLayoutListener.merge)
            }else{
                //当level不相等的时候进行交换
                exchangeViews(fromItem,toItem,true)
                mergeLayoutListener?.onItemDropped(dragIndex,toInfo.index,MergeLayoutListener.swap)
            }
        }else{
            //被拖拽到的格子未显示时，进行直接的移动
            exchangeViews(fromItem,toItem,false)
            mergeLayoutListener?.onItemDropped(dragIndex,toInfo.index,MergeLayoutListener.move)
        }
    }

    private fun copyInfo(draggableInfo: DraggableInfo): DraggableInfo {
        return DraggableInfo(draggableInfo.index,draggableInfo.drawableId,draggableInfo.levelNumber,draggableInfo.money,draggableInfo.show)
    }

    private fun exchangeViews(fromItem: DraggableView, toItem: DraggableView,isDrop: Boolean) {
        exchangeItems(fromItem.draggableInfo.index,toItem.draggableInfo.index,isDrop)
    }

    /**
     * Both infos are copied before any update, so each side reads the values as they were before
     * the exchange. When isDrop is false, the dragged data moves into the target and the source is
     * reset; when it is true, the data is swapped and the dragged view snaps back.
     */
    fun exchangeItems(fromIndex: Int, toIndex: Int, isDrop: Boolean){
        val fromItem=items[fromIndex]
        val toItem=items[toIndex]
        val dragInfo=copyInfo(items[fromIndex].draggableInfo)
        val targetInfo=copyInfo(items[toIndex].draggableInfo)
        if (!isDrop){
            //拖到到新的位置
            toItem.update( true,dragInfo.drawableId,dragInfo.levelNumber,dragInfo.money)
            resetView(fromItem)
        }else{
            // 进行数值交换
            toItem.update( true,dragInfo.drawableId,dragInfo.levelNumber,dragInfo.money)
            fromItem.update( true,targetInfo.drawableId,targetInfo.levelNumber,targetInfo.money)
            restoreDraggedView()
        }
    }

    /**
     * Result codes passed as onItemDropped's result: move is 1, swap is 2, merge is 3.
     */
    interface MergeLayoutListener{
        companion object {
            var move = 1
            var swap = 2
            var merge = 3
        }
        fun onItemDropped(from: Int, to: Int,result:Int)
    }

    /**
     * The only params this layout accepts; it keeps the margins, but onLayout does not read them.
     */
    class MergeLayoutParams : MarginLayoutParams {
        constructor(p: LayoutParams?) : super(p)

        constructor(width: Int, height: Int) : super(width, height)

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    }
}
