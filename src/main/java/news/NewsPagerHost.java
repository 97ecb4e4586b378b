package news;

/**
 * The pager that hosts news page holders.
 */
public interface NewsPagerHost {
}
