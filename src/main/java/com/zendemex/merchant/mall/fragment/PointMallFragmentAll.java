/*
 * Hosts the points-mall tab and the points-buy tab in one container and switches between them from
 * a radio group. Each child fragment is created once and kept: switching hides the current one and
 * shows the other, adding it on first use, so neither is rebuilt. A static flag checked on resume
 * can force the buy tab by clicking its radio button, which routes through the same switch.
 */
package com.zendemex.merchant.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.fragment.BaseFragment;

public class PointMallFragmentAll extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
    /**
     * currentFragment is the one visible in rl_framelayout; newFragment is the target chosen by
     * onCheckedChanged.
     */
    private Fragment newFragment,currentFragment;
    private PointMallFragment pointMallFragment;
    private PointBuyFragment buyFragment;
    private RadioButton buyRB;
    /**
     * When true at the next resume, the buy tab is selected once and the flag is cleared; being
     * static, it is shared by all instances.
     */
    public static boolean isChangeBuyFragment=false;


    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pointmall_all, null);
    }

    @Override
    protected void dealLogicBeforeInitView() {
    }

    @Override
    protected void initView(View view) {
        pointMallFragment=new PointMallFragment();
        currentFragment=pointMallFragment;
        // The mall tab is shown first using replace; later switches use show, hide and add
        // instead.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_framelayout,currentFragment).commit();
        RadioGroup rgMall = (RadioGroup) view.findViewById(R.id.rg_mall);
        rgMall.setOnCheckedChangeListener(this);
        buyRB = (RadioButton) view.findViewById(R.id.rb_buy);
    }

    @Override
    protected void dealLogicAfterInitView() {

    }

    @Override
    protected void onFragmentPause() {
    }

    @Override
    protected void onFragmentResume() {
        if(isChangeBuyFragment){
            // performClick checks the button, which fires onCheckedChanged and switches the
            // fragments.
            buyRB.performClick();
            isChangeBuyFragment=false;
        }
    }

    @Override
    protected void onclickEvent(View v) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId){
            case R.id.rb_mall:
                if(pointMallFragment==null){
                    pointMallFragment=new PointMallFragment();
                }
                newFragment=pointMallFragment;
                break;
            case R.id.rb_buy:
                if(buyFragment==null){
                    buyFragment=new PointBuyFragment();
                }
                newFragment=buyFragment;
                break;
        }
        replaceFragment();
    }

    // 显示已添加的新页面或添加之，并隐藏当前页面
    private void replaceFragment() {
        // Selecting the tab that is already visible does nothing.
        if(newFragment!=currentFragment){
            FragmentTransaction ft=getChildFragmentManager().beginTransaction();
            if(newFragment.isAdded()){
                ft.show(newFragment);
            }else{
                ft.add(R.id.rl_framelayout,newFragment);
            }
            // Hiding rather than removing keeps the old fragment's views and state for a quick
            // switch back.
            ft.hide(currentFragment).commit();
            currentFragment=newFragment;
        }
    }
}
