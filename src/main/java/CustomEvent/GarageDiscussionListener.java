package CustomEvent;

/**
 * Des: 评论事件监听
 */
public interface GarageDiscussionListener {
    /**
     * 响应ping币按钮的事件
     * @param position
     */
    public void OnPingBiListener(int position);

    /**
     * 响应下单按钮点击事件
     * @param state
     */
    public void OnXiaDanListener(int state);
}
