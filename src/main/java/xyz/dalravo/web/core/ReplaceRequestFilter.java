/*
 * Wraps each HTTP request in a RepeatableRequest before passing it down the filter chain, so later
 * code such as the JSON argument resolver can read the body more than once. The first
 * getInputStream call copies the whole body into memory. Each later call, and each getReader call,
 * returns a new stream over that same byte array from its start. Requests that are not HTTP pass
 * through unchanged.
 */
package xyz.dalravo.web.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import org.springframework.util.StreamUtils;

/**
 * 替换请求，使请求体可以重复读取
 *
 */
public class ReplaceRequestFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (request instanceof HttpServletRequest httpRequest) {
            request = new RepeatableRequest(httpRequest);
        }
        chain.doFilter(request, response);
    }

    /**
     * 首次读取时缓存请求体，之后每次读取都返回相同的数据
     */
    private static class RepeatableRequest extends HttpServletRequestWrapper {

        /**
         * Null until the first read; after that it holds the full body for the life of this
         * request.
         */
        private byte[] body;

        RepeatableRequest(HttpServletRequest request) {
            super(request);
        }

        @Override
        public ServletInputStream getInputStream() throws IOException {
            if (Objects.isNull(body)) {
                // Only the first call drains the container's stream, which cannot be read a second
                // time.
                body = StreamUtils.copyToByteArray(super.getInputStream());
            }
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            return new ServletInputStream() {

                @Override
                public boolean isFinished() {
                    // Reports finished once every cached byte has been read from this particular
                    // stream.
                    return in.available() == 0;
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener listener) {
                    // Non-blocking reads with a listener are not supported, so callers must use
                    // the blocking read methods.
                    throw new UnsupportedOperationException();
                }

                @Override
                public int read() {
                    return in.read();
                }

                @Override
                public int read(byte[] b, int off, int len) {
                    return in.read(b, off, len);
                }
            };
        }

        @Override
        public BufferedReader getReader() throws IOException {
            String encoding = getCharacterEncoding();
            // Falls back to UTF-8 when the request declares no charset; an unknown charset name
            // makes Charset.forName throw.
            Charset charset = Objects.isNull(encoding) ? StandardCharsets.UTF_8 : Charset.forName(encoding);
            return new BufferedReader(new InputStreamReader(getInputStream(), charset));
        }
    }

}
