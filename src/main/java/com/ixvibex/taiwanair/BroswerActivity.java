/*
 * Shows a fixed Chinese-language page that explains the ten PM2.5 index levels and the AQI bands
 * in a WebView. The user can leave the screen with a swipe gesture or the back key. onCreate
 * builds the page view and the swipe helper, and onPostCreate then finishes the helper's setup.
 * The SwipeBackActivityBase methods all reach the gesture layout through that same helper. Links
 * tapped on the page open inside the same WebView, while the back key closes the activity
 * outright.
 */
package com.ixvibex.taiwanair;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * Implements SwipeBackActivityBase by delegating to mHelper, so the interface methods only work
 * after onCreate has assigned it.
 */
public class BroswerActivity extends AppCompatActivity  implements SwipeBackActivityBase {
    /**
     * The view that renders html. It is looked up in onCreate from the inflated layout, so it
     * stays null until setContentView has run.
     */
    private WebView wb;
    /**
     * Owns the swipe-back gesture layout for this activity. It is created in onCreate and shared
     * by onPostCreate, getSwipeBackLayout, setSwipeBackEnable and scrollToFinishActivity.
     */
    private SwipeBackActivityHelper mHelper;
    /**
     * Complete page handed to the WebView. A CSS block defines the text classes, then a table
     * lists PM2.5 levels 1 to 10, where each group starts with an advice row spanning all three
     * columns followed by its level rows in matching background colours. A closing row holds the
     * explanatory notes, and a second two-column table gives AQI ranges from 0-50 up to 301 and
     * above. Colours are written as hex values with a leading #.
     */
    private String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
            "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta content=\"zh-tw\" http-equiv=\"Content-Language\" /><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /><title>空氣品質指標說明</title>" +
            "<style type=\"text/css\">" +
            ".white_font {" +
            "	color: #FFFFFF;" +
            "	font-size: small;" +
            "}" +
            ".black_font {" +
            "	color: #333333;" +
            "	font-size: small;" +
            "}" +
            ".black_font_bloder {" +
            "	color: #333333;" +
            "	font-size: small;" +
            "	font-weight: bolder;" +
            "}" +
            ".black_font_bloder_center {" +
            "	color: #333333;" +
            "	font-size: small;" +
            "	font-weight: bolder;" +
            "	text-align: center;" +
            "	background-color: #ecf0f1;" +
            "}" +
            ".black_font_bloderCopy {" +
            "	color: #333333;" +
            "	font-size: small;" +
            "	font-weight: bolder;" +
            "	background-color: #ecf0f1;" +
            "	text-align: center;" +
            "}" +
            ".auto-style1 {" +
            "	background-color: #D35400;" +
            "}" +
            "</style>" +
            "</head><body>" +
            "<p  class=\"black_font_bloder_center\">PM2.5濃度指標說明</p>" +
            "<table align=\"center\" style=\"width: 100%\">" +
            "	<tr >" +
            "		<td class=\"black_font_bloder_center\" >指標等級</td>" +
            "		<td class=\"black_font_bloder_center\" >分類</td>" +
            "		<td class=\"black_font_bloder_center\"  >" +
            "		PM2.5濃度(μg/m<sup>3</sup>)</td>" +
            "		</tr>" +
            "	<tr class=\"black_font\">" +
            "		<td  colspan=\"3\" bgcolor=\"#2ecc71\">一般民眾建議：正常戶外活動。<br />" +
            "		敏感族群建議：正常戶外活動。</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#2ecc71\" class=\"black_font\">" +
            "		<td>1</td>" +
            "		<td>低</td>" +
            "		<td>0-11</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#27ae60\" class=\"black_font\">" +
            "		<td>2</td>" +
            "		<td>低</td>" +
            "		<td>12-23</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#16a085\" class=\"black_font\">" +
            "		<td>3</td>" +
            "		<td>低</td>" +
            "		<td>24-35</td>" +
            "	</tr>" +
            "	<tr class=\"black_font\">" +
            "		<td  colspan=\"3\" bgcolor=\"#f1c40f\" >一般民眾建議：正常戶外活動。<br />" +
            "		敏感族群建議：有心臟、呼吸道及心血管疾病的成人與孩童感受到癥狀時，應考慮減少體力消耗，特別是減少戶外活動。</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#f1c40f\" class=\"black_font\">" +
            "		<td  >4</td>" +
            "		<td >中</td>" +
            "		<td  >36-41</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#f39c12\" class=\"black_font\">" +
            "		<td >5</td>" +
            "		<td>中</td>" +
            "		<td>42-47</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#e67e22\" class=\"black_font\">" +
            "		<td>6</td>" +
            "		<td>中</td>" +
            "		<td>48-53</td>" +
            "	</tr>" +
            "	<tr class=\"white_font\">" +
            "		<td  colspan=\"3\" bgcolor=\"#d35400\">一般民眾建議：<br />" +
            "		任何人如果有不適，如眼痛，咳嗽或喉嚨痛等，應該考慮減少戶外活動。<br />" +
            "		敏感族群建議：<br />" +
            "		1. 有心臟、呼吸道及心血管疾病的成人與孩童，應減少體力消耗，特別是減少戶外活動。<br class=\"auto-style1\" />" +
            "		2. 老年人應減少體力消耗。<br class=\"auto-style1\" />" +
            "		3. 具有氣喘的人可能需增加使用吸入劑的頻率。</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#d35400\" class=\"white_font\">" +
            "		<td>7</td>" +
            "		<td>高</td>" +
            "		<td>54-58</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#e74c3c\" class=\"white_font\">" +
            "		<td>8</td>" +
            "		<td>高</td>" +
            "		<td>59-64</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#c0392b\" class=\"white_font\">" +
            "		<td>9</td>" +
            "		<td>高</td>" +
            "		<td>65-70</td>" +
            "	</tr>" +
            "	<tr class=\"white_font\">" +
            "		<td  colspan=\"3\" bgcolor=\"#8e44ad\" >一般民眾建議：<br />" +
            "		任何人如果有不適，如眼痛，咳嗽或喉嚨痛等，應減少體力消耗，特別是減少戶外活動。<br />" +
            "		敏感族群建議：<br />" +
            "		1. 有心臟、呼吸道及心血管疾病的成人與孩童，以及老年人應避免體力消耗，特別是避免戶外活動。<br />" +
            "		2. 具有氣喘的人可能需增加使用吸入劑的頻率。</td>" +
            "		</tr>" +
            "	<tr bgcolor=\"#8e44ad\" class=\"white_font\">" +
            "		<td>10</td>" +
            "		<td>非常高</td>" +
            "		<td>≧71</td>" +
            "		</tr>" +
            "	<tr>" +
            "		<td  colspan=\"3\"><span class=\"black_font_bloder\">細懸浮微粒(PM2.5)指標說明</span><br />" +
            "		(<span class=\"black_font\">一) 		本署發現在東北季風盛行的秋、冬季節，懸浮微粒往往造成成空氣品質不良主因，而粒徑小於2.5微米的細懸浮微粒，對健康影響更大，因此環保署在網站上提供即時簡單易懂的細懸浮微粒(PM2.5)空氣品質指標資訊。<br />" +
            "		(二) 本署蒐集分析主要國家的空氣品質指中細懸浮微粒(PM2.5)項目，參採英國每日空氣品質指標(Daily Air Quality 		Index, DAQI)的細懸浮微粒(PM2.5)預警濃度分級，將指標區分為10級並以顏色示警，例如當細懸浮微粒濃度達36 		μg/m3（第4級）起，敏感性族群需開始注意戶外活動及身體情況，而一般健康民眾則於第7級(54 		μg/m3)需開始注意戶外活動的強度，相關即時空氣品質訊息於環保署空氣品質監測網參閱(http://taqm.epa.gov.tw/)。<br />" +
            "		(三) 		本署自2014年10月1日起實施「細懸浮微粒(PM2.5)指標」，提供民眾日常生活上之行動建議，在即將到來的秋、冬季節前，與現有空氣污染指標(AQI)併行，提升對民眾的健康保障。即時細懸浮微粒(PM2.5)指標計算方式：0.5 		× 前12小時平均 + 0.5 × 前4小時平均 (前4小時3筆有效，前12小時8筆有效）</span></td>" +
            "		</tr>" +
            "</table>" +
            "<p class=\"black_font_bloder_center\" ><strong>空氣汙染指標(AQI)說明</strong></p>" +
            "<table style=\"width: 100%\" align=\"center\">" +
            "	<tr bgcolor=\"#ecf0f1\" class=\"black_font_bloder\" align=\"center\">" +
            "		<td>空氣污染指標(AQI)</td>" +
            "		<td>對健康的影響</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#2ecc71\" class=\"black_font\">" +
            "		<td  colspan=\"2\">對一般民眾身體健康無影響。</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#2ecc71\" class=\"black_font\">" +
            "		<td>0-50</td>" +
            "		<td><span >良好</span><br  />" +
            "		<span >(Good)</span></td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#f1c40f\" class=\"black_font\">" +
            "		<td colspan=\"2\">對敏感族群健康無立即影響。</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#f1c40f\" class=\"black_font\">" +
            "		<td>51-100</td>" +
            "		<td><span >普通</span><br  />" +
            "		<span >(Moderate)</span></td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#e67e22\" class=\"white_font\">" +
            "		<td  style=\"height: 19px\" colspan=\"2\">對敏感族群會有輕微症狀惡化的現象，如臭氧濃度在此範圍，眼鼻會略有刺激感。</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#e67e22\" class=\"white_font\">" +
            "		<td>101-150</td>" +
            "		<td>敏感族群不健康<br/>" +
            "		(Unhealthful)</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#e74c3c\" class=\"white_font\">" +
            "		<td colspan=\"2\">對敏感族群會有明顯惡化的現象，降低其運動能力；一般大眾則視身體狀況，可能產生各種不同的症狀。</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#e74c3c\" class=\"white_font\">" +
            "		<td>151-200</td>" +
            "		<td>所有族群不健康<br/>" +
            "		(Very 		Unhealthful)</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#8e44ad\" class=\"white_font\">" +
            "		<td colspan=\"2\">對敏感族群除了 		不適症狀顯著惡化並造成某些疾病提早開始；減低正常人的運動能力</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#8e44ad\" class=\"white_font\">" +
            "		<td>201~300</td>" +
            "		<td>非常不健康<br/>" +
            "		(Hazardous)</td>" +
            "	</tr>" +
            "	<tr bgcolor=\"#471e06\" class=\"white_font\">" +
            "		<td>301~</td>" +
            "		<td>危害<br/>" +
            "		(Hazardous)</td>" +
            "	</tr>" +
            "</table>" +
            "</body></html>\n" +
            "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, since the WebView with id wb is part of this layout.
        setContentView(R.layout.activity_broswer);
       wb= findViewById(R.id.wb);
        // Without a custom client, a tapped link would be handed to another app; this client keeps
        // navigation inside wb.
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in the same view and returns true to report the request as
                // handled, so the WebView does not process it a second time.
                view.loadUrl(url);
                return true;
            }
        });


        // loadDataWithBaseURL takes the page as it is: plain loadData reads it as a data URL, where
        // the first "#" of a colour would start a fragment and cut the page there. The encoding is
        // UTF-8 because the page text is Chinese and includes symbols such as μ and ≧.
        wb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // The helper is built after the content view is set. onActivityCreate must run here so
        // that onPostCreate can attach the gesture layout afterwards.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes the screen, even after links have been followed, because wb's
        // history is never checked. Returning true marks the event as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            finish();
            return true;
        }
        // Every other key keeps the default activity handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Depends on mHelper from onCreate, which the activity lifecycle runs before onPostCreate.
        mHelper.onPostCreate();
    }
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Usable only once onCreate has assigned mHelper; the layout itself comes from the helper
        // rather than from this activity.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Turning the gesture off only stops the swipe; the back key still finishes the activity
        // through onKeyDown.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Made translucent first so the activity underneath shows through while this one slides
        // away. The layout's scroll then animates the exit that closes the screen.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
