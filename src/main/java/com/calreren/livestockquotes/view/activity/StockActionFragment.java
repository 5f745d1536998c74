/*
 * Shows a floating action menu with add, delete and edit buttons and passes its events to the
 * hosting activity, which must implement StockActionListener. onAttach casts the context to that
 * listener, and onCreateView inflates the menu, installs the open/close relay, hands the menu to
 * the listener through onMenuReady and makes this fragment the click handler of the three buttons.
 * Each button click closes the menu first and then calls the listener method that matches the
 * button's id. The listener reference is held only between onAttach and onDetach, so all relayed
 * calls depend on the fragment being attached.
 */
package com.calreren.livestockquotes.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.livestockquotes.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Fragment that implements floating action button to enable on-screen stock actions
 */
public class StockActionFragment extends Fragment implements View.OnClickListener {

    /*  FAB Actions */
    StockActionListener listener;
    /**
     * Assigned in onCreateView; onClick closes it before dispatching, so it must be inflated
     * before any button can be clicked.
     */
    private FloatingActionMenu fabMenu;
    private FloatingActionButton addFab;
    private FloatingActionButton deleteFab;
    private FloatingActionButton editFab;

    /**
     * Use this factory method to create a new instance to
     * handle the creation of the Fragment.
     * @return A new instance of fragment StockActionFragment.
     */
    public static StockActionFragment newInstance() {
        StockActionFragment fragment = new StockActionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // forward menu open/ close events to the listener
    private void setupMenuToggle(FloatingActionMenu fabMenu) {
        // Relays every open or close of the menu to the listener as onMenuOpened or onMenuClosed,
        // driven by the isOpened flag.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean isOpened) {
                if (isOpened) {
                    listener.onMenuOpened();
                } else {
                    listener.onMenuClosed();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setting interface
        try {
            // The cast happens at attach time, so a host that does not implement
            // StockActionListener fails at once with a ClassCastException carrying the context's
            // description, rather than later at the first click.
            this.listener = (StockActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Closes the menu without animation before acting, so the menu is already collapsed when
        // the listener handles the action.
        fabMenu.close(false);
        
        // branch on action
        switch (view.getId()) {
            // Matches on the clicked view's id; a view with any other id falls through the switch
            // and nothing is called.
            case R.id.addStockFab:
                listener.onAddStock();
                break;
            case R.id.deleteStockFab:
                listener.onDeleteStock();
                break;
            case R.id.editStockFab:
                listener.onEditStock();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fab, container, false);

        // initialize controls
        this.fabMenu = (FloatingActionMenu) view.findViewById(R.id.fabMenu);
        this.addFab = (FloatingActionButton) view.findViewById(R.id.addStockFab);
        this.deleteFab = (FloatingActionButton) view.findViewById(R.id.deleteStockFab);
        this.editFab = (FloatingActionButton) view.findViewById(R.id.editStockFab);

        // set up fab menu
        setupMenuToggle(fabMenu);
        // The listener receives the menu only after the toggle relay is installed, so anything it
        // does to the menu is reported back through onMenuOpened/onMenuClosed.
        listener.onMenuReady(fabMenu);

        // add listeners
        addFab.setOnClickListener(this);
        deleteFab.setOnClickListener(this);
        editFab.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once the fragment is detached.
        this.listener = null;
    }

    /**
     * Contract the host activity implements to receive the three actions, the menu itself and its
     * open/close state.
     */
    public interface StockActionListener {

        void onAddStock();

        void onMenuReady(FloatingActionMenu fabMenu);
        void onDeleteStock();
        void onEditStock();
        void onMenuOpened();
        void onMenuClosed();
    }
}
