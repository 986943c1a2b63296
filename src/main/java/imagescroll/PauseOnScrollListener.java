package imagescroll;

public class PauseOnScrollListener {
}
