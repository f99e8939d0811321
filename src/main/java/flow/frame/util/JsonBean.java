package flow.frame.util;

/**
 * JSON 数据对象基类，toString 输出自身的 JSON 文本，可被解析回来
 */
public abstract class JsonBean {

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
