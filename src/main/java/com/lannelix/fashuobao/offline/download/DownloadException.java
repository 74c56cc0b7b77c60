/*
 * Checked exceptions for offline downloads, one nested subclass per failure, each with a fixed
 * message: no network, a paused or interrupted download, and a finished file that fails its final
 * check. DownloadWorker throws them or passes them to its callback.
 */
package com.lannelix.fashuobao.offline.download;

public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    private static final String FILE_LENGTH_ERROR_MESSAGE =
            "downloaded file length is not unequal to content length";
    private static final String THREAD_INTERRUPT_MESSAGE = "download thread is interrupt!";
    private static final String NETWORK_ERROR_MESSAGE = "network error!";

    /**
     * Protected, so outside this package only subclasses can supply a message; callers use the
     * nested types instead.
     */
    protected DownloadException(String message) {
        super(message);
    }

    public static class DownloadNetWorkErrorException extends DownloadException {
        private static final long serialVersionUID = 4L;

        public DownloadNetWorkErrorException() {
            super(NETWORK_ERROR_MESSAGE);
        }
    }

    public static class DownloadThreadInterruptException extends DownloadException {
        private static final long serialVersionUID = 3L;

        public DownloadThreadInterruptException() {
            super(THREAD_INTERRUPT_MESSAGE);
        }
    }

    public static class DownloadFileLengthErrorException extends DownloadException {
        private static final long serialVersionUID = 2L;

        public DownloadFileLengthErrorException() {
            super(FILE_LENGTH_ERROR_MESSAGE);
        }
    }
}
