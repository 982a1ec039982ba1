package com.zalmevex.chedeer;

import CustomClass.MyData;
import CustomClass.MyDialog;
import CustomClass.MyToast;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * Creates shared toast, dialog and data helpers once per process and exposes them through static
 * fields. It also starts the Baidu map SDK. getInstance returns null until onCreate has run.
 */
public class CarWashApplication extends Application {

    public static MyToast m_Toast;
    public static MyData m_Data;
    public static MyDialog m_Dialog;
    
    private static CarWashApplication instance = null;
    
    public static CarWashApplication getInstance() {
		return instance;
	}
    
    @Override
    public void onCreate() {
        super.onCreate();
        m_Toast = new MyToast(this);
        m_Dialog = new MyDialog(this);
        m_Data = new MyData(this);
        
        SDKInitializer.initialize(this);
        
        // Assigned last, so getInstance yields the application only after the helpers and the map
        // SDK are ready.
        instance = this;
    }
}
