# A plain stand-in for the plug maker's cloud service (HTTP API on 127.0.0.1:8731, STOMP broker on
# 127.0.0.1:61613) and for the plug's own UDP answers (scan on :8733, smart link on :8734), written
# for this project. Python 3.11 standard library only. State lives in memory, loaded from a data file.
#
# Start:  python3 stubs/plugservice/plugservice.py [data.json]    (default: plugs.json beside this file)
#         prints "plugservice ready" once every socket listens; SMS codes are printed, not sent.
# Play the plug's live power:
#         python3 stubs/plugservice/plugservice.py send /topic/T_DEVPW_25000001 '{"power":"23.4"}'
import json, os, random, secrets, socket, socketserver, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HTTP_PORT, STOMP_PORT, SCAN_PORT, LINK_PORT = 8731, 61613, 8733, 8734
SETTING_KEYS = ("is_delay", "delay_time", "is_before", "before_time", "is_after", "after_time", "is_poweroff",
                "is_offline", "is_powerrang", "power_peak", "power_protect", "power_protect_time")
lock = threading.Lock()
accounts, plugs = [], {}   # accounts: dicts (uid/token absent until confirmed, "code" while unconfirmed); plugs by sn


def account(**kv):
    return next((a for a in accounts if all(a.get(k) == v for k, v in kv.items())), None)


def register(q):
    if account(name=q.get("name", "")):
        return {"result": "3"}
    code = "%06d" % random.randrange(1000000)
    accounts.append({"name": q.get("name", ""), "password": q.get("password", ""), "mobile": q.get("mobile", ""),
                     "timezone": q.get("timezone", ""), "code": code})
    print("SMS code for %s: %s" % (q.get("mobile", ""), code), flush=True)
    return {"result": "1"}


def confirm(q):
    a = account(mobile=q.get("mobile", ""), code=q.get("sms_check", ""))
    if not a or not q.get("sms_check"):
        return {"result": "4"}
    del a["code"]
    a["uid"] = str(max([int(x["uid"]) for x in accounts if x.get("uid", "").isdigit()] + [1000]) + 1)
    a["token"] = secrets.token_hex(8)
    return {"result": "1", "uid": a["uid"], "token": a["token"]}


def device_call(path, q):
    me = account(uid=q.get("uid"))
    if not me or not q.get("token") or me.get("token") != q.get("token"):
        return {"result": "2"}
    p = plugs.get(q.get("sn"))
    if not p or (p["owner"] != me["uid"] and me["name"] not in p["users"]):
        return {"result": "3"}
    owner = p["owner"] == me["uid"]
    if path == "get_power":
        return {"result": "1", "list": p["readings"]}
    if path == "get_task":
        return {"result": "1", "list": p["tasks"]}
    if path == "get_setting":
        return dict(result="1", **p["settings"], is_admin="1" if owner else "0", users=p["users"])
    if path == "del_task":
        if not owner:
            return {"result": "18"}
        task = next((t for t in p["tasks"] if t["task_id"] == q.get("task_id")), None)
        if not task:
            return {"result": "3"}
        p["tasks"].remove(task)
        return {"result": "1"}
    if not owner:   # modify_setting, add_user, del_user
        return {"result": "16"}
    name = q.get("name", "")
    if path == "modify_setting":
        p["settings"].update({k: q[k] for k in SETTING_KEYS if k in q})
    elif path == "add_user":
        if "uid" not in (account(name=name) or {}):
            return {"result": "26"}
        if name in p["users"]:
            return {"result": "27"}
        p["users"].append(name)
    elif name not in p["users"]:   # del_user
        return {"result": "3"}
    else:
        p["users"].remove(name)
    return {"result": "1"}


DEVICE_PATHS = {"get_power", "get_task", "del_task", "get_setting", "modify_setting", "add_user", "del_user"}


class Http(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        q = dict(parse_qsl(url.query, keep_blank_values=True))
        with lock:
            if path == "reg1.6":
                ans = register(q)
            elif path == "sms_reg_confirm":
                ans = confirm(q)
            elif path in DEVICE_PATHS:
                ans = device_call(path, q)
            else:
                ans = None
        body = json.dumps(ans if ans else {"result": "0"}).encode()
        self.send_response(200 if ans else 404)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


# ---- STOMP: frames are COMMAND\nheader:value...\n\nbody\0
subs = {}   # destination -> list of (socket, subscription id)
msg_ids = iter(range(1, 1 << 62))


def frame(command, headers, body=b""):
    return (command + "\n" + "".join("%s:%s\n" % kv for kv in headers.items()) + "\n").encode() + body + b"\0"


def read_frames(sock):
    buf = b""
    while True:
        while b"\0" in buf:
            raw, buf = buf.split(b"\0", 1)
            raw = raw.lstrip(b"\r\n")
            if raw:
                head, _, body = raw.partition(b"\n\n")
                lines = head.decode().replace("\r", "").split("\n")
                yield lines[0], dict(l.split(":", 1) for l in lines[1:] if ":" in l), body
        data = sock.recv(65536)
        if not data:
            return
        buf += data


class Stomp(socketserver.BaseRequestHandler):
    def handle(self):
        s = self.request
        try:
            for cmd, h, body in read_frames(s):
                with lock:
                    if cmd in ("CONNECT", "STOMP"):
                        s.sendall(frame("CONNECTED", {"session": "session-%d" % next(msg_ids)}))
                    elif cmd == "SUBSCRIBE":
                        subs.setdefault(h.get("destination", ""), []).append((s, h.get("id", "")))
                    elif cmd == "SEND":
                        dest = h.get("destination", "")
                        for sock, sid in list(subs.get(dest, [])):
                            try:
                                sock.sendall(frame("MESSAGE", {"destination": dest, "message-id":
                                                               "msg-%d" % next(msg_ids), "subscription": sid}, body))
                            except OSError:
                                pass
                    if "receipt" in h:
                        s.sendall(frame("RECEIPT", {"receipt-id": h["receipt"]}))
                if cmd == "DISCONNECT":
                    break
        except OSError:
            pass
        finally:
            with lock:
                for lst in subs.values():
                    lst[:] = [x for x in lst if x[0] is not s]


def send(dest, body):
    s = socket.create_connection(("127.0.0.1", STOMP_PORT))
    frames = read_frames(s)
    s.sendall(frame("CONNECT", {"login": "plug", "passcode": ""}))
    next(frames)
    s.sendall(frame("SEND", {"destination": dest}, body.encode()))
    s.sendall(frame("DISCONNECT", {"receipt": "bye"}))
    next(frames, None)
    s.close()


# ---- the plug on UDP
def udp(port, answer):
    u = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    u.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    u.bind(("0.0.0.0", port))

    def loop():
        while True:
            data, addr = u.recvfrom(2048)
            with lock:
                replies = answer(data.decode(errors="replace"))
            for r in replies:
                u.sendto(r.encode(), addr)
    threading.Thread(target=loop, daemon=True).start()


def main():
    if len(sys.argv) > 1 and sys.argv[1] == "send":
        return send(sys.argv[2], sys.argv[3])
    path = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "plugs.json")
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    accounts.extend(data["accounts"])
    plugs.update((p["sn"], p) for p in data["plugs"])
    http = ThreadingHTTPServer(("127.0.0.1", HTTP_PORT), Http)
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.daemon_threads = True
    stomp = socketserver.ThreadingTCPServer(("127.0.0.1", STOMP_PORT), Stomp)
    threading.Thread(target=stomp.serve_forever, daemon=True).start()
    # a plug with no "mac" is known to the service only: it is not on the phone's network
    near = lambda: [(sn, p) for sn, p in plugs.items() if "mac" in p]
    udp(SCAN_PORT, lambda m: ["RC_SN:" + sn for sn, p in near()] if m.strip() == "RC_SCAN" else [])
    udp(LINK_PORT, lambda m: ["RC_MAC:" + p["mac"] for sn, p in near()] if m.startswith("RC_LINK\n") else [])
    print("plugservice ready", flush=True)
    try:
        http.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
