package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * STAND-IN for the runtime permission library (not served): asks the Activity through a headless
 * Fragment, which receives the answer, and emits one Permission per name when it comes back.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                AskFragment fragment = new AskFragment();
                fragment.mEmitter = emitter;
                mActivity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
                // Asks the system for every name, even one already granted; RxPermissions answers
                // a granted one at once as granted, without asking.
                fragment.requestPermissions(permissions, REQUEST_CODE);
            }
        });
    }

    /** Headless: gets the Activity's permission answer and hands it to the subscriber. */
    public static class AskFragment extends Fragment {
        ObservableEmitter<Permission> mEmitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                Log.d("RxPermissions", permissions[i] + " granted " + granted);
                mEmitter.onNext(new Permission(permissions[i], granted,
                        getActivity().shouldShowRequestPermissionRationale(permissions[i])));
            }
            mEmitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
