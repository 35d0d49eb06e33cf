/*
 * Connects a CatalogView to a CatalogModel. Each read or update takes a model Observable,
 * subscribes it on the io scheduler and delivers it on the Android main thread. An observer then
 * forwards progress, data, messages and completion to the view, and it is added to disposables so
 * onDestroy can cancel it. getItemsFromServer reads the Firebase manufacturer node or one colors
 * child once, writes each record into the model, removes records marked deleted, and then fires
 * callbackitem to refresh the view. onDestroy clears the subscriptions and nulls view; setData and
 * callbackitem's no-argument path return early when view is null.
 */
package app.catalog.mvp;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.widget.SearchView;

import app.callback.SuccessCallback;
import app.carcolor.AppPreferences;
import app.model.ColorItem;
import app.model.ItemGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pridezo.autocolor.R;

public class CatalogPresenterImpl implements CatalogPresenter {
    /**
     * Holds the latest synchronous failure, prefixed with the method name, as in
     * "getSearchItemsFromDB: <message>". The same text is also shown on the view.
     */
    public String errorMessage="";
    /**
     * Search type passed to the model by the SearchView-driven search. The mapper reads it on
     * every query, so a setType call applies to the next keystroke without resubscribing.
     */
    public int type;
    /**
     * Every observer subscribed by this presenter is added here, so a single clear in onDestroy
     * cancels all pending work.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Disposable disposable;
    public CatalogView view;
    public CatalogModel model;
    public AppPreferences settings;
    public Context context;


    /**
     * Leaves view, model, settings and context null; they must be assigned before any other method
     * runs.
     */
    public CatalogPresenterImpl() {
    }
    /**
     * Builds its own SqliteDataModel from the context.
     */
    public CatalogPresenterImpl(Context context, CatalogView view) {
        this.view = view;
        this.context=context;
        this.model = new SqliteDataModel(context);
        settings = new AppPreferences(context);
    }
    /**
     * Uses the model the caller supplies instead of building one.
     */
    public CatalogPresenterImpl(Context context, CatalogModel model,CatalogView view) {
        this.model = model;
        this.view=view;
        this.context=context;
        settings = new AppPreferences(context);
    }

    /**
     * Fetches from the server only while AppPreferences reports a first launch. The empty key
     * selects the manufacturer-menu branch of getItemsFromServer.
     */
    public void launchView(int[] arr, String language) {
        if (settings.getFirstLaunch()) {
            getItemsFromServer(language, "");
        }
    }
    /**
     * Defers the synchronous model read with fromCallable, so the query runs on whatever scheduler
     * the subscriber chooses rather than at call time.
     */
    private Observable<ArrayList<Object>> getObservable(final String language) {
        Callable<ArrayList<Object>> callable = new Callable<ArrayList<Object>>() {
            @Override
            public ArrayList<Object>  call() {

                return model.getItemsMainDataFromDB(language);
            }
        };
        return Observable.fromCallable(callable);
    }

    /**
     * Replaces the SearchView's query listener with one that pushes every text change into a hot
     * PublishSubject. Text typed before anyone subscribes is not replayed. Submits are consumed
     * (true) and emit nothing, while changes return false so the SearchView keeps its default
     * handling.
     */
    private Observable<String> getObservableQuery(SearchView searchView) {
        final PublishSubject<String> publishSubject = PublishSubject.create();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                publishSubject.onNext(newText);
                return false;
            }
        });
        return publishSubject;
    }

    /**
     * Observer for single-object results. It does not show progress on start, so callers that want
     * a spinner call showProgress(true) themselves. onComplete and onError both hide progress and
     * then call isComplete.
     */
    private DisposableObserver<Object> getObserver() {

        return new DisposableObserver<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                log("Completed");
                view.showProgress(false);
                view.isComplete();
            }

            @Override
            public void onError(Throwable e) {
                log("Error " + e.getMessage());
                view.showProgress(false);
                view.showMessage("Error " + e.getMessage());
                view.isComplete();

            }

            @Override
            public void onNext(Object mains) {

                    log("OnNext " + mains);
                    view.setData(mains);
            }
        };
    }
    /**
     * Observer for list results. onStart runs when subscribe is called, so progress appears before
     * any work begins.
     */
    private DisposableObserver<List<Object>> getObserverList() {

        return new DisposableObserver<List<Object>>() {

            @Override
            public void onStart() {
                super.onStart();
                view.showProgress(true);
                log("onStart");
            }

            @Override
            public void onComplete() {
                log("Completed");
                view.showProgress(false);
                view.isComplete();
            }

            @Override
            public void onError(Throwable e) {
                log("Error " + e.getMessage());
                view.showProgress(false);
                view.showMessage("Error " + e.getMessage());
                view.isComplete();

            }

            @Override
            public void onNext(List<Object> colorItemItems) {

                log("OnNext " + colorItemItems);
                view.setDataList(colorItemItems);
            }
        };
    }
    /**
     * The catch only sees exceptions thrown while the model builds the stream or while
     * subscribing. Failures inside the stream arrive in the observer's onError instead.
     */
    @Override
    public void getFilterItemsColorDataFromDB(final String language, final String key) {
        try {
            Observable<List<Object>> observable = model.getFilterItemsColorDataFromDB(language, key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            DisposableObserver<List<Object>> observer = getObserverList();
            observable.subscribe(observer);
            disposables.add(observer);
        } catch (Exception e) {
            errorMessage = "getFilterItemsColorDataFromDB: " + e.getMessage();
            view.showMessage(errorMessage);
        }
    }
    @Override
    public void getSearchItemsFromDB(String text, int searchType, String language) {
        try {
            view.showProgress(true);
            Observable<List<Object>> observable = model.getSearchColorData(text, searchType, language)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            DisposableObserver<List<Object>> observer = getObserverList();
            observable.subscribe(observer);
            disposables.add(observer);
        } catch (Exception e) {
            errorMessage = "getSearchItemsFromDB: " + e.getMessage();
            view.showMessage(errorMessage);
        }
    }
    /**
     * The key is passed as the model's searchType argument. Results go to view.setData, not
     * setDataList.
     */
    public void getFavoriteItemsColorDataFromDB(String key) {
        try {
            view.showProgress(true);
            Observable<Object> observable = model.getFavoriteColorData(key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            DisposableObserver<Object> observer = getObserver();
            observable.subscribe(observer);
            disposables.add(observer);
        } catch (Exception e) {
            errorMessage = "getFavoriteItemsColorDataFromDB: " + e.getMessage();
            view.showMessage(errorMessage);
        }
    }
    @Override
    public void getItemsColorDataFromDB(final String language, final String key, final String q) {
        try {
            Observable<Object> observable = model.getColorDataObservable(language, key, q)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            DisposableObserver<Object> observer = getObserver();
            observable.subscribe(observer);
            disposables.add(observer);
        } catch (Exception e) {
            errorMessage = "getItemsColorDataFromDB: " + e.getMessage();
            view.showMessage(errorMessage);
        }
    }
    /**
     * The language argument is not forwarded; getMainDataObservable takes no parameters.
     */
    public void getItemsMainDataFromDB(String language) {
        try {
            Observable<Object> observable = model.getMainDataObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            DisposableObserver<Object> observer = getObserver();
            observable.subscribe(observer);
            disposables.add(observer);
        } catch (Exception e) {
            errorMessage = "getItemsMainDataFromDB: " + e.getMessage();
            view.showMessage(errorMessage);
        }
    }

    /**
     * Pipeline: SearchView text goes through the non-empty filter and then switchMap to a model
     * search, and the results go to the list observer. The subject never completes, so this
     * subscription lasts until onDestroy clears it or an error ends it.
     */
    @Override
    public void getSearchItemsFromDB(SearchView searchView, final String language) {
        Observable<String> queryObservable = getObservableQuery(searchView);
        // Lets only non-empty queries through; an empty query clears the list.
        Predicate<String> predicate = new Predicate<String>() {
                    @Override
                    public boolean test(String query) throws Exception {

                        // For example, "a" passes through to the search, while "" clears the view
                        // and is dropped. Both branches hide progress. This runs on the thread
                        // that emits the text, which is the UI thread for SearchView callbacks.
                        if (!query.equals("") && query.length() > 0) {
                            log("!equals " + query);
                            view.showProgress(false);
                            return true;
                        } else {
                            log("equals " + query);
                            view.clearData();
                            view.showProgress(false);
                            return false;
                        }
                    }
                };
        Observable<String> filtered = queryObservable.filter(predicate);
        Function<String, ObservableSource<List<Object>>> mapper = new Function<String, ObservableSource<List<Object>>>() {

                    @Override
                    public Observable<List<Object>> apply(String name) throws Exception {
                        log("type " + type);
                        return model.getSearchColorData(name, type, language);
                    }
                };
        // Each new query switches to a fresh search, dropping the previous one.
        Observable<List<Object>> results = filtered.switchMap(mapper);
        // subscribeOn only moves the initial subscription, because the hot subject emits on the
        // thread that calls onNext. Results are still handed back on the main thread by observeOn.
        Observable<List<Object>> scheduled = results
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<List<Object>> observer = getObserverList();
        scheduled.subscribe(observer);
        disposables.add(observer);

    }
    private void log(String msg) {
        Log.d("Presenter", msg);
    }

    /**
     * An empty key loads the manufacturer menu; any other key loads the colors stored under that
     * key. The language argument is not used on this path.
     */
    @Override
    public void getItemsFromServer(String language, String key) {
        view.showProgress(true);
        if (key.equals("")) {
            loadMenuDataFromFirebase();
        } else {
            loadColorsFromFirebase(key);
        }

    }



    /**
     * Fired after either Firebase load finishes, after a parse failure and after a cancellation,
     * so progress is always hidden. The no-argument path shows the update_title message and calls
     * view.setData() to make the view reload.
     */
    public SuccessCallback callbackitem = new SuccessCallback() {
        @Override
        public void onSuccessfully() {

            if ((view) == null) {
                return;
            }
            view.showMessage(context.getString(R.string.update_title));
            view.showProgress(false);
            view.setData();
        }

        @Override
        public void onSuccessfully(ArrayList<Object> items) {
            setData(items);

        }

        public void onMessageError(String msg) {
         view.showMessage(msg);
        }
    };
    /**
     * The null check drops results that arrive after onDestroy has released the view.
     */
    private void setData(List<Object> o) {
        try {
            if ((view) == null) {
                return;
            }
            view.showProgress(false);
            view.setData(o);
        } catch (Exception e) {
            errorMessage = "setData: " + e.getMessage();
            view.showMessage(errorMessage);
        }
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * clear disposes every tracked observer, so main-thread emissions still queued by observeOn
     * are dropped. Firebase listeners stay registered; their results end in callbackitem's null
     * check.
     */
    @Override
    public void onDestroy() {

        log("onDestroy");
        // Drops all subscriptions while keeping the container usable.
        disposables.clear();
        view = null;
    }

    /**
     * Each onNext value is shown to the user as text. Progress is hidden on completion or error,
     * but isComplete is never called on this path.
     */
    @Override
    public void updateCarItem(Object o) {

        view.showProgress(true);
        Observable<Object> observable = model.updateCarItem(o)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                        log("Completed");
                        view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("Error " + e.getMessage());
                        view.showProgress(false);
                        view.showMessage("Error " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {

                        log(o.toString());
                        view.showMessage(o.toString());
                    }
                };
        observable.subscribe(observer);
        disposables.add(observer);
    }
    /**
     * Same pattern as updateCarItem: messages per emission, and progress is hidden when the stream
     * ends.
     */
    @Override
    public void updateMenuByItem() {
        view.showProgress(true);
        Observable<Object> observable = model.updateMenuByItem()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
                    @Override
                    public void onComplete() {
                        log("Completed");
                        view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("Error " + e.getMessage());
                        view.showProgress(false);
                        view.showMessage("Error " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {

                        log(o.toString());
                        view.showMessage(o.toString());
                    }
                };
        observable.subscribe(observer);
        disposables.add(observer);
    }
    /**
     * o must be an ItemGroup, or the cast throws before anything is subscribed. The spinner is
     * shown only when isMenu() is true; onComplete and onError hide it either way.
     */
    @Override
    public void updateMenuItem(Object o) {
        view.showProgress(((ItemGroup) o).isMenu());
        Observable<Object> observable = model.updateMenuItem(o)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete() {
                        log("Completed");
                        view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        log("Error " + e.getMessage());
                        view.showProgress(false);
                        view.showMessage("Error " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {

                        log(o.toString());
                        view.showMessage(o.toString());
                    }
                };
        observable.subscribe(observer);
        disposables.add(observer);
    }
    /**
     * Runs synchronously on the caller's thread and reports nothing back to the view.
     */
    @Override
    public void updateColorItem(Object o) {
        model.updateColorItem(o);
    }

    /**
     * Reads the manufacturer node once. Each child becomes an ItemGroup that is saved through
     * updateMenu, and also removed when its sabject is "deleted". One try wraps the whole loop, so
     * a missing field or a bad number stops the import at that child. For example, if the third
     * child lacks timeStamp, the first two are saved and the rest are skipped, yet callbackitem
     * still fires.
     */
    private void loadMenuDataFromFirebase() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference ref = database.getReference("manufacturer");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    for (DataSnapshot manifSnapshot : dataSnapshot.getChildren()) {

                        final ItemGroup main = new ItemGroup();
                        main.setTitle(manifSnapshot.child("title").getValue().toString());
                        main.setSabject(manifSnapshot.child("sabject").getValue().toString());
                        // The stored value is converted through its string form. For example "12"
                        // parses to 12, while "1.5" or a missing child throws and ends the loop.
                        main.setIsBy(Integer.parseInt(manifSnapshot.child("by").getValue().toString()));
                        main.setIsMenu(Integer.parseInt(manifSnapshot.child("menu").getValue().toString()));
                        main.setTimeStamp(Integer.parseInt(manifSnapshot.child("timeStamp").getValue().toString()));

                        for (DataSnapshot modelsSnapshot : manifSnapshot.child("models").getChildren()) {

                            // Adds each model entry as the raw value Firebase returns for that
                            // child.
                            main.getModelItems().add(modelsSnapshot.getValue());
                        }
                        // The record is written first and then deleted if it is marked, so a
                        // deleted record does not remain in the model.
                        model.updateMenu(main);
                        if (main.getSabject().equals("deleted")) {

                            model.deleteMenuItem(main);
                        }

                    }

                    if (callbackitem != null)
                        callbackitem.onSuccessfully();
                } catch (Exception e) {
                    Log.d("DatabaseReference", e.getLocalizedMessage());
                    if (callbackitem != null)
                        callbackitem.onSuccessfully();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (callbackitem != null) {
                    callbackitem.onSuccessfully();
                }
            }
        });
    }

    /**
     * Reads colors/<markKey> once and maps each child to ColorItem with Firebase's bean mapping.
     * Each record is saved through updateColorItemFb, and then removed when its nameColor is
     * "deleted".
     */
    private void loadColorsFromFirebase(String markKey) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("colors");
        ref.child(markKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A child that cannot be read is passed over, so callbackitem is still reached.
                for (DataSnapshot colorsSnapshot : dataSnapshot.getChildren()) {
                    try {
                        final ColorItem md = colorsSnapshot.getValue(ColorItem.class);
                        model.updateColorItemFb(md);
                        // A ColorItem with a null nameColor throws here after it has already been
                        // saved. The per-child catch logs the error and moves on to the next
                        // child.
                        if (md.getNameColor().equals("deleted")) {
                            model.deleteColorItem(md);
                        }
                        log(md.getColorImg());
                    } catch (Exception e) {
                        Log.d("DatabaseReference", e.getLocalizedMessage());
                    }
                }

                if (callbackitem != null)
                    callbackitem.onSuccessfully();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Cancellation ends the same way as success, so the spinner is hidden and the view
                // reloads from the model.
                if (callbackitem != null) {
                    callbackitem.onSuccessfully();
                }
            }
        });
    }

}
