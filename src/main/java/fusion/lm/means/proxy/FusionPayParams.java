/*
 * Holds one payment request as plain fields that callers fill through setters and then check with
 * verify before the payment goes on. Two getters fill gaps lazily and write the result back into
 * the field: getBuyNum turns a zero count into 1, and getPer_price derives a unit price from
 * totalPrice. verify reads the raw fields rather than these getters, so its outcome depends on
 * whether those getters ran first. Alongside the order data the object carries an IOrder, a
 * callback URL, an H5 pay URL and a free-form spare map.
 */
package fusion.lm.means.proxy;

import android.text.TextUtils;

import fusion.lm.communal.bean.IOrder;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description :支付参数
 */
public class FusionPayParams {

    /**
     * 产品(商品)的id
     */
    private String productId;

    /**
     * 产品(商品)名称
     */
    private String productName;

    /**
     * 商品信息描述
     */
    private String productDesc;

    /**
     * 最终支付的总额
     */
    private int totalPrice;

    /**
     * 原单价是per_price 计算方式 totalPrice = per_price * buyNum
     */
    private int per_price;

    /**
     * 价格与游戏币的比率
     */
    private int ratio;

    /**
     * 购买商品数量
     */
    private int buyNum;

    /**
     * 当前剩余游戏币（或比率），选填
     */
    private int remainCoinNum;

    /**
     * 服务器id，字符类型
     */
    private String serverId;

    /**
     * 服务器名称
     */
    private String serverName;

    /**
     * 角色id
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 当前角色的等级
     */
    private int roleLevel;

    /**
     * vip级别，选填
     */
    private String vip;

    /**
     * 订单描述扩展
     */
    private String extension;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * 第三方平台名称
     */
    private String partyName;

    /**
     * Order creation time as set by the caller; nothing in this class fills or checks it, so it
     * stays 0 until setTime is called.
     */
    private long time;
    /**
     * 回调地址
     */
    private String callBackUrl;
    /**
     * h5支付地址
     */
    private String h5PayUrl;

    /**
     * Extra key/value pairs; getSpare and setSpare hand over this same map instance, so changes
     * either side makes after the call show through.
     */
    private HashMap<String, String> spare;

    /**
     * IOrder read by getFusionOrder and written by setNafOrder; verify and toString do not look at
     * it.
     */
    private IOrder nafOrder;

    /**
     * 产品(商品)的id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 产品(商品)的id
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 当前剩余游戏币（或比率）
     */
    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    /**
     * 当前剩余游戏币（或比率）
     */
    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    /**
     * Reading the count repairs an unset count: 0 becomes 1 and is stored, so later reads and
     * verify see 1. Negative counts are returned unchanged.
     */
    public int getBuyNum() {
        if (buyNum == 0) {
            buyNum = 1;
        }
        return buyNum;
    }

    /**
     * 购买数量
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * 当前服务器分组的id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Deprecated overload taking a numeric id; it stores the decimal string form, so 7 becomes
     * "7", the same value setServerId("7") stores.
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    /**
     * 当前服务器分组的id
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 服务器名称
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 字符窜类型服务器名称
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 当前玩家角色的id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 当前玩家角色的id
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 当前角色的名称
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 当前角色的名称
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 当前角色的等级
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * 当前角色的等级
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * vip级别
     */
    public String getVip() {
        return vip;
    }

    /**
     * vip级别
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * 扩展参数，根据应用场景填写
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 扩展参数，根据应用场景填写
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 渠道订单号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 渠道订单号
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 渠道名称
     */
    public String getPartyName() {
        return partyName;
    }

    /**
     * 渠道名称
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * 创建订单时间
     */
    public long getTime() {
        return time;
    }

    /**
     * 创建订单时间
     */
    public void setTime(long time) {
        this.time = time;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    /**
     * 自己平台的订单
     */
    public IOrder getFusionOrder() {
        return nafOrder;
    }

    /**
     * 自己平台的订单
     */
    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    /**
     * 支付结果的回调地址
     */
    public String getCallBackUrl() {
        return callBackUrl;
    }

    /**
     * 支付结果的回调地址
     */
    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    /**
     * 单价
     */
    public int getPer_price() {
        // The fallback is written back into the field. Once this getter has run, a later
        // setTotalPrice() no longer changes the unit price. Example: totalPrice 600 and buyNum 3
        // with no unit price set returns 200 and keeps it.
        if (per_price == 0) {
            // Integer division drops the remainder: totalPrice 10 with buyNum 3 gives 3, and 3 * 3
            // = 9 then fails the total check in verify. The divisor is never zero here, because
            // getBuyNum has already turned a zero count into 1.
            per_price = totalPrice / getBuyNum();
        }
        return per_price;
    }

    /**
     * 单价= totalPrice / buyNum
     */
    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    /**
     * 支付最终的总价
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * 支付最终总价
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * 产品(商品)名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 产品(商品)名字，避免数字。
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 产品(商品)此品的描述
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getRatio() {
        return ratio;
    }

    /**
     * 价格与游戏币的比率
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    /**
     * Dumps every field except the IOrder for logging; per_price and buyNum show their raw fields,
     * so 0 can appear if the lazy getters have not yet filled them.
     */
    @Override
    public String toString() {
        return "FusionPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId=" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                '}';
    }

    /**
     * 判断业务需求
     */
    public boolean verify() {
        // Each failed rule appends one line to this builder and the checks keep running, so a
        // single call reports every problem found, not just the first.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("FusionPayParams verify:").append("\n");
        boolean valid = true;
        // Reads the field, not getBuyNum: an unset count of 0 fails here unless getBuyNum or
        // getPer_price ran earlier and stored 1.
        if (buyNum <= 0) {
            stringBuilder.append("buyNum 数据不能小于等于0");
            stringBuilder.append('\n');
            valid = false;
        }
        // An empty URL and one that RegexUtils.isURL rejects get the same message.
        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl)) {
            stringBuilder.append("callBackUrl 参数为空或者不是合法的url");
            stringBuilder.append("\n");
            valid = false;
        }

        if (TextUtils.isEmpty(orderId)) {
            stringBuilder.append("orderId 参数为空");
            stringBuilder.append("\n");
            valid = false;
        }
        // Exact product check on the raw fields. Example: totalPrice 600, buyNum 3 and no unit
        // price give 0 * 3 = 0 and fail. If getPer_price has already stored 200, the check passes,
        // since 200 * 3 = 600.
        if (totalPrice != (per_price * buyNum)) {
            stringBuilder.append("totalPrice 不等于 per_price 乘以 buyNum");
            stringBuilder.append("\n");
            valid = false;
        }
        if (TextUtils.isEmpty(productName)) {
            stringBuilder.append("productName 参数为空");
            stringBuilder.append("\n");
            valid = false;
        }
        // Any ASCII digit anywhere in the name fails, so "10元宝" and "元宝2" are both rejected. A
        // null name is matched as an empty string and finds nothing; the emptiness check above has
        // already reported it.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(productName == null ? "" : productName);
        if (matcher.find()) {
            stringBuilder.append("productName 参数非法，如:‘元宝’:合法,‘10元宝’:非法'");
            stringBuilder.append("\n");
            valid = false;
        }
        if (TextUtils.isEmpty(roleId)) {
            stringBuilder.append("roleId 参数为空");
            stringBuilder.append("\n");
            valid = false;
        }
        if (TextUtils.isEmpty(roleName)) {
            stringBuilder.append("roleName 参数为空");
            stringBuilder.append("\n");
            valid = false;
        }

        // An empty serverId only adds a note and leaves valid unchanged, so it never makes verify
        // fail on its own.
        if (TextUtils.isEmpty(serverId)) {
            stringBuilder.append(
                    String.format(
                            Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的", serverId));
            stringBuilder.append("\n");
        }
        if (TextUtils.isEmpty(serverName)) {
            stringBuilder.append("serverName 参数为空").append("\n");
            valid = false;
        }
        // Logging happens only on failure, under the tag fusion_lm_sdk; a passing call logs
        // nothing and returns true.
        if (!valid) FLogger.e("fusion_lm_sdk", stringBuilder.toString());
        return valid;
    }
}
