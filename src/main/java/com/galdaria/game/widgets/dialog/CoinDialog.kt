package com.galdaria.game.widgets.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galdaria.game.uitls.ResourceUtils
import com.galdaria.game.uitls.ScreenUtils
import com.galdaria.nq.R
import com.lxj.xpopup.core.CenterPopupView

class CoinDialog(context: Context,var listener: Listener) : CenterPopupView(context) {

    private var moneyView: TextView?=null
    private var money: String?=null


    /**
     * The value is stored so that onCreate can apply it if the view does not exist yet; a view
     * made by an earlier show takes it at once.
     */
    fun setMoney(money:String){
        this.money=money
        moneyView?.text = money
        show()
    }

    override fun getMaxHeight(): Int {
        // 4/5 of the screen width plus 40dp, divided first. A 1080px width gives 864px plus 40dp.
        return ScreenUtils.getScreenWidth(context) / 5 * 4 + ResourceUtils.dp2px(context, 40f)
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth(context) / 5 * 4
    }


    override fun onCreate() {
        super.onCreate()
        moneyView = findViewById(R.id.moneyView)
        money?.let { moneyView?.text = it }
        // Both buttons notify the listener first and then dismiss.
        findViewById<View>(R.id.getMoneyView).setOnClickListener {
            listener.onGetCoin()
            dismiss()
        }
        findViewById<View>(R.id.doubleMoneyView).setOnClickListener {
            listener.onDoubleCoin()
            dismiss()
        }
    }

    interface Listener {
        fun onDoubleCoin()
        fun onGetCoin()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.coin_dialog
    }
}
