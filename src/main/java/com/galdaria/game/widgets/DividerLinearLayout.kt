/*
 * A LinearLayout that reserves room for divider lines by giving its children margins during
 * measuring, then strokes lines into those gaps during drawing. The constructors read the styled
 * attributes once in initAttributes, which also builds the shared Paint and Path. onMeasure and
 * onDraw follow the same rules for which child gets a gap, so each line lands inside the margin
 * set for it. dividerMode is a bit set that adds a line along the top and, in horizontal mode, one
 * along the bottom. When its attribute is set, the layout can also claim every ACTION_DOWN so its
 * children never receive it.
 */
package com.galdaria.game.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.galdaria.nq.R.styleable

class DividerLinearLayout : LinearLayout {
    /**
     * Reads attributes with no AttributeSet, so every value takes its default; it uses the context
     * the superclass stored.
     */
    constructor(context: Context?) : super(context) {
        initAttributes(getContext(), null)
    }

    /**
     * Set only by initAttributes, which every constructor calls, so the non-null assertions in
     * drawSegment rely on construction having finished.
     */
    private var path: Path? = null
    private var paint: Paint? = null

    private var dashEffect: DashPathEffect? = null

    private var showDivider = true
    private var showEndDivider = false

    /**
     * Pixel size used both as the stroke width and as the margin reserved for each line.
     */
    private var dividerWidth = 0
    private var dividerColor = 0
    private var dashed = false

    private var startInset = 0
    private var endInset = 0

    private var interceptTouches = false

    /**
     * Bit flags tested against dividerMode with a bitwise and; a mode of 3 sets both, so lines are
     * drawn at both the top and the bottom.
     */
    private val FLAG_START = 0x1
    private val FLAG_END = 0x2

    /**
     * The default of 0 means neither a top nor a bottom line.
     */
    private var dividerMode = 0

    /**
     * Reuses one Path and the shared paint, so all segments share the same color, width and dash
     * pattern.
     */
    private fun drawSegment(startX: Int, startY: Int, stopX: Int, stopY: Int, canvas: Canvas) {
        // Each call draws only its own segment
        path!!.reset()
        path!!.moveTo(startX.toFloat(), startY.toFloat())
        path!!.lineTo(stopX.toFloat(), stopY.toFloat())
        canvas.drawPath(path!!, paint!!)
    }

    /**
     * Each line is placed half a stroke past the child's edge so that it is centred in the margin
     * from onMeasure; a child bottom of 100 with dividerWidth 4 gives y = 102, and the stroke
     * covers 100 to 104.
     */
    override fun onDraw(canvas: Canvas) {
        val N = childCount
        if (orientation == VERTICAL) {
            for (i in 0 until N) {
                val child = getChildAt(i)
                val bottom = child.bottom
                val width = child.width

                // The top line is drawn once, at the first child, and spans that child's width
                // less startInset at each end.
                if (dividerMode and FLAG_START == FLAG_START && i == 0) {
                    drawSegment(startInset, dividerWidth / 2, width - startInset, dividerWidth / 2, canvas)
                }

                val y = bottom + dividerWidth / 2

                // The last child's line depends only on showEndDivider, and the other children's
                // lines only on showDivider.
                if (i == N - 1 && showEndDivider) {
                    drawSegment(0, y, width, y, canvas)
                } else if (i < N - 1 && showDivider) {
                    drawSegment(0, y, width, y, canvas)
                }
            }
        } else {
            if (orientation == HORIZONTAL) {
                // Here the top line spans the layout's own width, not a child's.
                if (dividerMode and FLAG_START == FLAG_START) {
                    drawSegment(startInset, dividerWidth / 2, width - startInset, dividerWidth / 2, canvas)
                }

                for (i in 0 until N) {
                    val child = getChildAt(i)
                    val right = child.right
                    val bottom = child.bottom

                    val x = right + dividerWidth / 2
                    // Vertical lines start below the top band when one exists and are shortened by
                    // endInset at both ends; with dividerWidth 2, endInset 5 and bottom 80, the
                    // line runs from y 7 to 75.
                    val startY = if (dividerMode and FLAG_START == FLAG_START) dividerWidth else 0

                    // In horizontal mode the line after the last child also needs showDivider to
                    // be true.
                    if (showDivider) {
                        if (i == N - 1 && showEndDivider) {
                            drawSegment(x, startY + endInset, x, bottom - endInset, canvas)
                        } else if (i < N - 1) {
                            drawSegment(x, startY + endInset, x, bottom - endInset, canvas)
                        }
                    }
                }

                if (dividerMode and FLAG_END == FLAG_END) {
                    drawSegment(0, height - dividerWidth / 2, width, height - dividerWidth / 2, canvas)
                }
            }
        }

        // LinearLayout's own drawing runs after the custom lines.
        super.onDraw(canvas)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
    }

    /**
     * Returning true on ACTION_DOWN takes the whole gesture from the children, and the rest of it
     * goes to this view's onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (interceptTouches && ev.action == MotionEvent.ACTION_DOWN) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    /**
     * Writes margins into the children's LayoutParams before the superclass measures, so
     * LinearLayout counts the gaps in its size; each child must carry LinearLayout.LayoutParams
     * for the cast to succeed.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val N = childCount

        if (orientation == VERTICAL) {
            for (i in 0 until N) {
                val childView = getChildAt(i)
                val params = childView.layoutParams as LayoutParams
                if (i == 0) {
                    if (dividerMode and FLAG_START == FLAG_START) {
                        params.topMargin = dividerWidth
                    }
                }

                if (i == N - 1 && showEndDivider) {
                    params.bottomMargin = dividerWidth
                } else if (i < N - 1 && showDivider) {
                    params.bottomMargin = dividerWidth
                }
            }
        } else {
            if (orientation == HORIZONTAL) {
                for (i in 0 until N) {
                    val childView = getChildAt(i)
                    val params = childView.layoutParams as LayoutParams
                    // Every child gets top and bottom margins, which leaves bands across the full
                    // width for the start and end lines.
                    if (dividerMode and FLAG_START == FLAG_START) {
                        params.topMargin = dividerWidth
                    }
                    if (dividerMode and FLAG_END == FLAG_END) {
                        params.bottomMargin = dividerWidth
                    }

                    if (showDivider) {
                        if (i == N - 1 && showEndDivider) {
                            // A right margin leaves room for the vertical line drawn at
                            // child.right plus half a stroke.
                            params.rightMargin = dividerWidth
                        } else if (i < N - 1) {
                            params.rightMargin = dividerWidth
                        }
                    }
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(getContext(), attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, styleable.DividerLinearLayout)
        showDivider = array.getBoolean(styleable.DividerLinearLayout_dividerShow, true)
        dashed = array.getBoolean(styleable.DividerLinearLayout_dividerDashed, false)
        // The pixel offset is truncated to an integer, and the halving in onDraw also uses integer
        // division.
        dividerWidth = array.getDimensionPixelOffset(styleable.DividerLinearLayout_dividerLineWidth, 0)
        dividerColor = array.getColor(styleable.DividerLinearLayout_dividerLineColor, Color.WHITE)
        dividerMode = array.getInt(styleable.DividerLinearLayout_dividerMode, 0)
        showEndDivider = array.getBoolean(styleable.DividerLinearLayout_dividerShowEnd, false)
        startInset = array.getDimensionPixelOffset(styleable.DividerLinearLayout_dividerStartInset, 0)
        endInset = array.getDimensionPixelOffset(styleable.DividerLinearLayout_dividerEndInset, 0)
        interceptTouches = array.getBoolean(styleable.DividerLinearLayout_dividerInterceptTouches, false)
        array.recycle()
        // The lines are drawn in onDraw, which a layout without a background would skip.
        setWillNotDraw(false)

        paint = Paint()
        paint!!.style = Paint.Style.STROKE
        // A stroke width equal to dividerWidth makes the line fill exactly the margin reserved for
        // it.
        paint!!.strokeWidth = dividerWidth.toFloat()
        paint!!.color = dividerColor
        path = Path()
        if (dashed) {
            // The dash and the gap are each four times the line width, so a 2 px line gives 8 px
            // dashes with 8 px gaps.
            dashEffect = DashPathEffect(floatArrayOf(dividerWidth * 4f, dividerWidth * 4f), 10f)
            paint!!.pathEffect = dashEffect
        }
    }
}
