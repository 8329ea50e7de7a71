/*
 * Lists withdrawal records for one status filter, as one page of the pager. The status arrives
 * through the arguments set by newInstance and is read in onAttach. Each onResume asks
 * CashViewModel for that status, unless checkSessionChanged returns true. The carryData observer
 * then swaps the whole adapter list for the result.
 */
package com.galdaria.game.pages.cash

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMFragment
import com.galdaria.game.bean.CashBean
import com.galdaria.game.decoration.ListDividerDecoration

class CashListFragment : BaseVMFragment<CashViewModel>(), OnItemClickListener {
    /**
     * The status filter sent with every request. It is 0 unless newInstance supplied another
     * value.
     */
    private var status = 0
    /**
     * The page number is never changed in this class, so every request asks for page 0.
     */
    private var page = 0

    override fun getLayoutId() = R.layout.fragment_cash_list

    private val adapter by lazy { CashAdapter().apply { setOnItemClickListener(this@CashListFragment) } }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if the fragment was created without arguments, so instances must come from
        // newInstance.
        status = arguments?.getInt("status", 0)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
    }

    override fun initData() {
        // The null check keeps repeated initData calls from attaching the adapter and the divider
        // decoration more than once.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(ListDividerDecoration(context!!))
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun observeViewModel() {
        viewModel.carryData.observe(this, Observer<List<CashBean>> {
            adapter.apply {
                // This replaces the list instead of appending to it, so the rows always show the
                // latest response only.
                setNewInstance(it.toMutableList())

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // When checkSessionChanged returns true, no request is made and isLazyLoaded keeps its
        // previous value.
        if (!checkSessionChanged()) {
            viewModel.requestCarryData(page, status)
            isLazyLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseResources() {
    }

    companion object {
        fun newInstance(status: Int): Fragment {
            return CashListFragment().apply {
                Bundle().let {
                    it.putInt("status", status)
                    arguments = it
                }
            }
        }
    }
}
