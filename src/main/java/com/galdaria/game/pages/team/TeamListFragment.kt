package com.galdaria.game.pages.team

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galdaria.nq.R
import com.galdaria.game.base.BaseVMFragment
import com.galdaria.game.bean.TeamInfoBean

class TeamListFragment : BaseVMFragment<TeamViewModel>() {
    private val adapter : TeamListAdapter by lazy {

            TeamListAdapter()
    }
    /**
     * Stays null until onCreate(bundle) reads it. While it is null, nothing is loaded and no list is
     * bound.
     */
    private var flag : String? = null

    companion object {
        /**
         * flag must be one of the three strings matched in observeViewModel. Any other value still
         * loads data, but no list is ever shown.
         */
        fun newInstance(flag : String) : TeamListFragment{
            val fragment : TeamListFragment = TeamListFragment()
            val bundle = Bundle()
            bundle.putString("flag",flag)
            fragment.setArguments(bundle)
            return fragment
        }
    }
    override fun getLayoutId(): Int = R.layout.fragment_team_list

    override fun initViews() {
        // always requests the first page for this tab's flag
        flag?.apply {  viewModel.loadTeamData(this,0) }

    }

    override fun initData() {
        // The adapter is lazy, so it is created here on first use.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    override fun observeViewModel() {
        // These strings must match TeamViewModel and TeamPagerAdapter exactly, or this page stays
        // empty.
        when(flag){
            "notActivateTjrListData" -> bindList(viewModel.getNotActivateListData())
            "firstTjrListData" -> bindList(viewModel.getFirstTjrListData())
            "secondTjrListData" -> bindList(viewModel.getSecondListData())
        }
    }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // the flag selects which team list this page shows
        flag = arguments?.getString("flag")
    }
    /**
     * Adds a new observer on every call, with this fragment as the lifecycle owner.
     */
    private fun  bindList(liveData : MutableLiveData<MutableList<TeamInfoBean>>){
        liveData.observe(this, object : Observer<MutableList<TeamInfoBean>> {
            override fun onChanged(t: MutableList<TeamInfoBean>?) {
                // Each emission replaces the whole list rather than appending to it.
                adapter.setNewInstance(t)
            }
        })
    }

    override fun useActivityViewModel(): Boolean = true

    override fun releaseResources() {
    }


}
