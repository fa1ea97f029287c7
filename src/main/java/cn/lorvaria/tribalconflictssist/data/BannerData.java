package cn.lorvaria.tribalconflictssist.data;

/**
 * 首页轮播图：一篇推荐文章（aid、title、litpic）
 */
public class BannerData extends NewsRaiders {
}
