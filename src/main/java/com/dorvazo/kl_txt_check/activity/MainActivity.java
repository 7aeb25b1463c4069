/*
 * Hosts the three-tab bottom navigation and is the starting point for the document and image
 * checks. On creation it asks for the phone-state and storage permissions and prepares the local
 * record and settings tables. Once every permission is granted it fetches a token, starts a
 * background membership lookup and calls LocalCheckUtils.anTime. Files returned from the file
 * picker (request 103) are read into text, stored as one database record and opened in
 * FileResultActivity. Picture-selector results (101, 102) are wrapped as ImageSender entries and
 * handed to ExecActivity.
 */
package com.dorvazo.kl_txt_check.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorvazo.kl_txt_check.R;
import com.dorvazo.kl_txt_check.model.ImageSender;
import com.dorvazo.kl_txt_check.model.SaveContentItem;
import com.dorvazo.kl_txt_check.model.SaveDbData;
import com.dorvazo.kl_txt_check.model.SettingCfg;
import com.dorvazo.kl_txt_check.utils.CfgDBUtils;
import com.dorvazo.kl_txt_check.utils.DBUtils;
import com.dorvazo.kl_txt_check.utils.DocReadUtils;
import com.dorvazo.kl_txt_check.utils.LocalCheckUtils;
import com.dorvazo.kl_txt_check.utils.NetHelp;
import com.dorvazo.kl_txt_check.utils.TokenUtils;
import com.dorvazo.kl_utils.utils.GsonUtil;
import com.dorvazo.kl_utils.utils.text.ResponseVo;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tea.fileselectlibrary.FileSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Turns off cancelling for dialogs from the kongzue dialog library, which includes the
        // settings prompt shown after a permanent permission denial.
        DialogSettings.cancelable=false;
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        activity=this;
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        // Request code 111 sends the answer to onRequestPermissionsResult, and every retry reuses
        // that code, so the handler keeps asking until the user grants or permanently refuses.
        ActivityCompat.requestPermissions(this,permissions,111);
        // The tables are created whatever the permission outcome turns out to be.
        createDb();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 112 marks the return from the system app-details screen opened after a permanent denial,
        // so the permissions are asked again and the grant handler judges them afresh.
        if(requestCode==112){
            ActivityCompat.requestPermissions(this,permissions,111);
        }else if(requestCode==103&& resultCode == Activity.RESULT_OK){
            List<String> pathList = FileSelector.obtainSelectorList(data);
            List<SaveContentItem> contentItems=new ArrayList<>();
            // Each picked path becomes a SaveContentItem with a dash-free random id and the text
            // read from the document.
            for(int i=0;i<pathList.size();i++) {
                String path = pathList.get(i);
                SaveContentItem item = new SaveContentItem();
                item.setId(UUID.randomUUID().toString().replace("-", ""));
                item.setPath(path);
                try {
                    item.setContent(DocReadUtils.readWord(path));
                } catch (Throwable e) {
                    Toast.makeText(activity, "文档类型错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                contentItems.add(item);
            }
            // All items are serialized together as JSON into a single record, so one database row
            // stands for the whole selection, tagged with type "103" and a local timestamp such as
            // 2000-01-31 14:05:09.
            SaveDbData saveDbData=new SaveDbData();
            saveDbData.setId(UUID.randomUUID().toString().replace("-", ""));
            saveDbData.setContent(GsonUtil.beanToString(contentItems));
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            saveDbData.setDate(simpleDateFormat.format(new Date()));
            DBUtils.insert(activity,saveDbData.getId(),"103",saveDbData.getDate(),saveDbData.getContent());
            // FileResultActivity looks the record up again by the id and type passed as extras.
            Intent intent=new Intent(this,FileResultActivity.class);
            intent.putExtra("id",saveDbData.getId());
            intent.putExtra("type","103");
            startActivityForResult(intent,100);
        }else if((requestCode==101||requestCode==102)&& resultCode == Activity.RESULT_OK) {
            List<LocalMedia> result=PictureSelector.obtainMultipleResult(data);
            List<ImageSender> imageSenders=new ArrayList<>();
            for (LocalMedia localMedia : result) {
                ImageSender image = new ImageSender();
                image.setId(UUID.randomUUID().toString());
                // Uses the Android Q copy path when the selector supplies one, otherwise the
                // original path; the crop path falls back to that chosen path, so an uncropped
                // image has cutPath equal to path.
                image.setPath(localMedia.getAndroidQToPath()==null?localMedia.getPath():localMedia.getAndroidQToPath());
                image.setCutPath(localMedia.getCutPath()==null?image.getPath():localMedia.getCutPath());
                imageSenders.add(image);
            }
            Intent intent=new Intent(this,ExecActivity.class);
            intent.putExtra("IMAGE_SENDER",GsonUtil.beanToString(imageSenders));
            intent.putExtra("TYPE",requestCode+"");
            startActivityForResult(intent,100);

        }

    }


    /**
     * Each table has its own try block, so a failure on the record table still lets the settings
     * table be created; errors are only printed.
     */
    private void createDb(){
        try {
            DBUtils.createTable(this);
        }catch (Throwable throwable){
            System.out.println(throwable);
        }
        try {
            CfgDBUtils.createTable(this);
            SettingCfg settingCfg=CfgDBUtils.get(this);
            // Defaults, with all three flags set to "0", are written only when no settings row
            // exists yet, so values saved earlier survive later launches.
            if(settingCfg==null){
                settingCfg=new SettingCfg();
                settingCfg.setBzdbc("0");
                settingCfg.setHlzywfh("0");
                settingCfg.setTpbcj("0");
                CfgDBUtils.insert(this,GsonUtil.beanToString(settingCfg));
            }

        }catch (Throwable throwable){
            System.out.println(throwable);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // action ends as "ok" when all permissions are granted. It ends as "fail" when some are
        // refused but can still be asked. It ends as "fail_not" when a refusal comes with
        // shouldShowRequestPermissionRationale returning false, meaning the system will no longer
        // prompt; that case stops the scan at once.
        if(requestCode==111){
            String action="ok";
            for(int i=0;i<permissions.length;i++){
                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                        action="fail_not";
                        break;
                    }else {
                        action="fail";
                    }
                }
            }
            if("ok".equals(action)){
                for(int i=0;i<permissions.length;i++){
                    if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                        action="fail";
                        break;
                    }
                }
            }
            // Token, membership and local-check work start only when every permission has been
            // granted.
            if("ok".equals(action)){
                    TokenUtils.getToken(this);
                    initHy(activity);
                    LocalCheckUtils.anTime(activity);
                }else if("fail_not".equals(action)){
                MessageDialog.show((AppCompatActivity) activity, "提示", "APP的正常运行需要权限哦,是否去设置？", "设置")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Opens this app's system details page with request code 112, so
                                // coming back triggers a new permission request in
                                // onActivityResult.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 112);
                                return false;
                            }
                        });

            }else {
                    // A plain refusal asks again straight away with the same code, repeating until
                    // the user grants or chooses permanent denial.
                    ActivityCompat.requestPermissions(this,permissions,111);
                }
        }
    }
    /**
     * The set requested under code 111, both at start-up and on every retry.
     */
    public static String[] permissions={
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Looks up membership on a worker thread that prepares a Looper so it can show toasts. It
     * sends TokenUtils.token as it stands after the getToken call made just before. Data "1" sets
     * LocalCheckUtils.is_hy to 1, code -1 or any exception shows a failure toast, and any other
     * data leaves is_hy unchanged.
     */
    public static void initHy(Activity activity){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    Map<String,String> param=new HashMap<>(1);
                    param.put("token", TokenUtils.token);
                    ResponseVo responseVo = GsonUtil.stringToBean(NetHelp.get("http://api.example:8001/pay/amount/is-hy",param), ResponseVo.class);
                    if(responseVo.getCode()==-1){
                        Toast.makeText(activity,"获取会员信息失败，请重新进入",Toast.LENGTH_SHORT).show();
                        return;
                    }else if("1".equals(responseVo.getData().toString())){
                        LocalCheckUtils.is_hy=1;
                    }
                }catch (Throwable throwable){
                    Toast.makeText(activity,"获取会员信息失败，请重新进入",Toast.LENGTH_SHORT).show();
                }
                // Runs this thread's message loop so the toasts queued above get displayed.
                Looper.loop();
            }
        });
        thread.start();
    }
}
