/*
 * Base class for a list screen. A subclass calls setContentView(layout, title) from onCreate,
 * which sets the title and up arrow, attaches a vertical LinearLayoutManager and the adapter from
 * setRecyclerViewAdapter, then calls setUpOptionMenu, registerWidget and registerAdapters in that
 * order. The options menu is inflated from the id given to setMenuResId. A selected item runs, by
 * reflection, the no-argument method whose name setUpOptionMenu mapped to that item's id.
 * Subclasses that call openEventBus receive EventBus events until onDestroy.
 */
package com.mimetix.noteasklite.Base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mimetix.noteasklite.R;

import java.lang.reflect.Method;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * A screen with a titled action bar over a RecyclerView. Its options menu calls, by name, the
 * methods that setUpOptionMenu() maps the item ids to.
 */
public abstract class BaseAcitivityWithRecycleView extends AppCompatActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter recycleViewAdapter;
    protected String toolBarTitle;
    private int menuResId;
    /**
     * Maps a menu item id to the name of a no-argument method. It stays null until
     * setContentView(layout, title) runs, and onOptionsItemSelected reads it without a null check.
     */
    private HashMap<Integer, String> menuMethods;

    protected abstract RecyclerView.Adapter setRecyclerViewAdapter();

    protected abstract void registerWidget();

    protected abstract void registerAdapters();

    protected abstract HashMap<Integer, String> setUpOptionMenu();

    /**
     * Subscribes this screen's onEventMainThread methods until it is destroyed.
     */
    protected void openEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The layout must contain R.id.recyclerView, and the theme must provide a support action bar,
     * because getSupportActionBar() is dereferenced directly.
     */
    protected void setContentView(int layout, String title) {
        setContentView(layout);
        toolBarTitle = title;
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created and attached before setUpOptionMenu, registerWidget and
        // registerAdapters run, so those methods can use recycleViewAdapter and recyclerView.
        recycleViewAdapter = setRecyclerViewAdapter();
        recyclerView.setAdapter(recycleViewAdapter);
        menuMethods = setUpOptionMenu();
        registerWidget();
        registerAdapters();
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected void bindViewsToOnClickListenerById(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The id set by setMenuResId is inflated as is, so it must be set before the framework
        // creates the menu.
        getMenuInflater().inflate(menuResId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An id with no entry gives null, which skips the search and falls through to the default
        // handling.
        String name = menuMethods.get(item.getItemId());
        // The method may be private, or declared by a superclass.
        for (Class<?> c = getClass(); name != null && c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod finds only methods declared by c itself, with no parameters,
                // whether or not they are public. The search starts at the runtime class, so a
                // subclass's method shadows a superclass method of the same name.
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                method.invoke(this);
                return true;
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (Exception e) {
                // Any other failure, including an exception thrown inside the invoked method
                // (which arrives wrapped in InvocationTargetException), is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
