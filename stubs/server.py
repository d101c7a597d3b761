#!/usr/bin/env python3
"""Stand-in for the SDK's server, which is not to be had here: it serves SdkApiClient's calls on
this machine (127.0.0.1, port from the command line, default 18923, as the valnonor_base_url
setting says). Each call is a POST of a JSON body; each reply {"a": code, "b": message, "c": payload}
(the trade list: {"now_page", "total_page", "lists"}) is computed from data.json and the request.
State lives in memory only. Billing is not rebuilt: every pay is answered unpaid."""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
ACCOUNTS, GAME, LISTINGS = DATA["accounts"], DATA["game"], DATA["listings"]
PAGE_SIZE = 5
WEIGHTS = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]


def reply(a, b="", c=None):
    return {"a": a, "b": b, "c": c or {}}


def age(id_no, today):
    """Whole years from the birth date in an 18-character ID number; ValueError if it is no date."""
    born = datetime.date(int(id_no[6:10]), int(id_no[10:12]), int(id_no[12:14]))
    return today.year - born.year - ((today.month, today.day) < (born.month, born.day))


def id_valid(id_no):
    if len(id_no) != 18 or not id_no[:17].isdigit():
        return False
    if id_no[17].upper() != "10X98765432"[sum(int(d) * w for d, w in zip(id_no, WEIGHTS)) % 11]:
        return False
    try:
        return 0 <= age(id_no, datetime.date.today())
    except ValueError:
        return False


def login(req, acc):
    if acc.get("password") != req.get("p"):
        return reply(0, "帐号或密码错误")
    return reply(1, "登录成功", {"nrz": acc["nrz"], "mode": GAME["mode"], "time": GAME["minutes"]})


def verify(req, acc):
    id_no = str(req.get("id", ""))
    if not req.get("r") or not id_valid(id_no):
        return reply(0, "姓名或身份证号不正确")
    acc["nrz"] = "2" if age(id_no, datetime.date.today()) < 18 else "1"
    acc["id_card"] = "1"
    return reply(1, "认证成功", {"nrz": acc["nrz"]})


def main_page(req, acc):
    uinfo = {k: acc[k] for k in ("nicename", "avatar", "money", "djq", "id_card")}
    return reply(1, "", dict(uinfo=uinfo, ginfo=GAME["ginfo"], tinfo=GAME["tinfo"], news=GAME["news"], post=GAME["post"]))


def deal(req, acc):
    total = max(1, -(-len(LISTINGS) // PAGE_SIZE))
    page = min(max(1, int(req.get("page", 1))), total)
    return {"now_page": page, "total_page": total, "lists": LISTINGS[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]}


def record(what):
    def call(req, acc):
        print(what, json.dumps(req, ensure_ascii=False), flush=True)
        return reply(0, "未支付") if what == "pay" else reply(1, "ok")
    return call


CALLS = {"login": login, "verify": verify, "main": main_page, "deal": deal,
         "discount": lambda req, acc: reply(1, "", {"discount": GAME["discount"]}),
         "report": record("report"), "refresh": record("refresh"), "logout": record("logout"), "pay": record("pay")}
NEEDS_ACCOUNT = {"login", "verify", "main", "discount", "refresh", "logout", "pay"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = self.path.strip("/")
        try:
            req = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            req = None
        acc = ACCOUNTS.get(str(req.get("i"))) if isinstance(req, dict) else None
        if path not in CALLS or req is None:
            body = reply(0, "请求无效")
        elif path in NEEDS_ACCOUNT and acc is None:
            body = reply(0, "帐号不存在")
        else:
            body = CALLS[path](req, acc)
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 18923), Handler).serve_forever()
