package flow.frame.abtest;

/**
 * AB 配置请求
 */
public interface AbApi {

    interface Callback {

        /**
         * @param bid  业务 id
         * @param json 服务器返回的原始数据
         */
        void onFinish(String bid, String json);

        void onException(String bid, int reason);
    }

    interface Request {

        void start();
    }
}
