// Stand-in for Google Maps' SupportMapFragment: a framework fragment holding the map view and the map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    public View J;
    private s4.b_2 map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        J = new FrameLayout(inflater.getContext());
        J.setBackgroundColor(0xFFCFE3C8); // plain map area: nothing is rendered
        return J;
    }

    // getMapAsync: the callback runs later on the main looper, never inside this call.
    public void k0(final s4.c_2 cb) {
        if (map == null) {
            map = new s4.b_2();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.k(map);
            }
        });
    }
}
