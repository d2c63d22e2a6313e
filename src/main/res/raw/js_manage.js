<script type="text/javascript">
// 图片适应屏幕宽度；点击图片（视频占位图的id是视频地址）交给客户端的imagelistner.openImage处理
(function() {
	var objs = document.getElementsByTagName("img");
	for (var i = 0; i < objs.length; i++) {
		objs[i].style.maxWidth = "100%";
		objs[i].style.height = "auto";
		objs[i].onclick = function() {
			window.imagelistner.openImage(this.id);
		};
	}
})();
</script>
